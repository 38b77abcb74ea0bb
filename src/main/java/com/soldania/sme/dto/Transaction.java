/*
 * One payment record: amount string, id, timestamp, payment mode and reference.
 */
package com.soldania.sme.dto;

public class Transaction {
	public String amount;
	public int id;
	public long dt_added;
	public String mode_of_payment;
	public String reference_number;
}
