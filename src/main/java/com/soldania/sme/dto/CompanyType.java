/*
 * Pairs an integer id with its string value, both public fields.
 */
package com.soldania.sme.dto;

public class CompanyType {
    public int id;
    public String value;

}
