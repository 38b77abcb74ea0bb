/*
 * Id and display value pair for a truck make option.
 */
package com.soldania.sme.dto;

public class TruckMake {
    public int id;
    public String value;
}
