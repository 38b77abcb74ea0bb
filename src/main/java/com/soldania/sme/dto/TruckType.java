/*
 * Truck type record whose size and passing-weight bounds arrive as min/max strings; is_intracity
 * is a string but is_container an int.
 */
package com.soldania.sme.dto;

public class TruckType {
	public int id;
	public String truck_type;
	
	public String min_length;
	public String max_length;
	public String min_breadth;
	public String max_breadth;
	public String min_height;
	public String max_height;
	
	public String min_passing_weight;
	public String max_passing_weight;
	
	public String weightage;
	public String is_intracity;
    public int is_container;
}
