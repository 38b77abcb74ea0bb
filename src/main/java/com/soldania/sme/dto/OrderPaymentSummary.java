/*
 * Bundles four order sections of a payment summary, each held in its own type.
 */
package com.soldania.sme.dto;

public class OrderPaymentSummary {
    public AdvPaidOrders advance_paid;
    public AdvPendingOrders advance_pending;
    public SettlementPendingOrders settlement_pending;
    public CompletedOrders total_order_detail;
}
