/*
 * Plain product record: numeric id, name and product type string.
 */
package com.soldania.sme.dto;

public class Product {
    public int id;
    public String name;
    public String product_type;
}
