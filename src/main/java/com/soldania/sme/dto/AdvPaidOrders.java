/*
 * Pairs an amount paid, kept as text, with an array of orders.
 */
package com.soldania.sme.dto;

public class AdvPaidOrders {

    public String amount_paid;
    public Order[] orders;
}
