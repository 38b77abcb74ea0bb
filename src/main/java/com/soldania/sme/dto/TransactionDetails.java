/*
 * Describes one payment entry whose order id, amount and receivable reason map to JSON keys; the
 * constructor sets all four fields, and only paymentType has a setter.
 */
package com.soldania.sme.dto;

import com.google.gson.annotations.SerializedName;

public class TransactionDetails {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("amount")
    private String amount;

    /**
     * Static, so Gson leaves it out of the serialized object.
     */
    public static  final String PAYMENT_RECEIVEABLE_REASON="Settlement";
    /**
     * Has no annotation, so Gson uses the key "paymentType" for it.
     */
    private String paymentType;
    @SerializedName("receivable_reason")
    private String reason;

    public void setPaymentType(String paymentType) {
        this.paymentType=paymentType;
    }

    public String getOrderId() {
        return orderId;
    }


    public String getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public TransactionDetails(String orderId, String amount, String reason, String paymentType) {
        this.orderId = orderId;
        this.amount = amount;
        this.reason = reason;
        this.paymentType = paymentType;
    }
}
