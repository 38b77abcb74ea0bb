/*
 * Describes a place by country, state, district and city, with an integer id.
 */
package com.soldania.sme.dto;

public class NamedLocation {
    public String country;
    public String state;
    public String district;
    public int id;
    public String city;
}
