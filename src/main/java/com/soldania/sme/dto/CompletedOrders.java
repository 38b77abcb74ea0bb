/*
 * Pairs a total paid, kept as text, with an array of orders.
 */
package com.soldania.sme.dto;

public class CompletedOrders {

    public String total_paid;
    public Order[] orders;
}
