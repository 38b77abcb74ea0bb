/*
 * Flat warehouse record with city, state, coordinates as doubles and location and sublocation ids,
 * plus three label constants for source, destination or both directions.
 */
package com.soldania.sme.dto;

/**
 * Model object for Warehouse.
 */
public class Warehouse {
	public final static String WAREHOUSE_TYPE_SOURCE = "From";
	public final static String WAREHOUSE_TYPE_DESTINATION = "To";
	public final static String WAREHOUSE_TYPE_BOTH = "From & To";
	
	public int id;
	public String name;
	public String address;
	public String city;
	public String state;
	public double latitude;
	public double longitude;
	public String code;
	public String location_type;
	public int location_id;
    public String sub_location_name;
    public int sublocation_id;
}
