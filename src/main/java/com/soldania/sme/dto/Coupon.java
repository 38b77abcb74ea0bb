/*
 * Describes a coupon by code, type, description and amount, all as strings.
 */
package com.soldania.sme.dto;

public class Coupon {
    public String amount;
    public String coupon_code;
    public String type_of_coupon;
    public String description;
}
