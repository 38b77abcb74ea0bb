/*
 * Pairs a pending settlement amount, kept as a string, with its orders.
 */
package com.soldania.sme.dto;

public class SettlementPendingOrders {
    public String amount_pending;
    public Order[] orders;
}
