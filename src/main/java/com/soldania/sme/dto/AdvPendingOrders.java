/*
 * Pairs an amount pending, kept as text, with an array of orders.
 */
package com.soldania.sme.dto;

public class AdvPendingOrders {
    public String amount_pending;
    public Order[] orders;
}
