package com.soldania.sme.dto;

public class PlaceAutocomplete {
    public String address;
    public String descreption;
	public double latitude;
	public double longitude;
	public String name;
	public String place_id;
    /**
     * Formats the argument, not this object; it is an overload, not Object.toString().
     */
    public String toString(PlaceAutocomplete obj){
        String text = obj.descreption + " >> ";
        return text;
    }
}
