/*
 * Holds one place suggestion with its text, coordinates and id, and writes it to and rebuilds it
 * from an Android Parcel through writeToParcel, the Parcel constructor and CREATOR.
 */
package com.soldania.sme.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so that suggestion lists can travel in a Bundle between the lookup threads.
 */
public class PlaceAutocomplete implements Parcelable {
    public String address;
    public String descreption;
	public double latitude;
	public double longitude;
	public String name;
	public String place_id;

    public PlaceAutocomplete() {
    }

    /**
     * Reads the six fields in the order writeToParcel writes them, strings and doubles
     * interleaved; changing one side alone shifts every later value.
     */
    PlaceAutocomplete(Parcel in) {
        address = in.readString();
        descreption = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        place_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(address);
        out.writeString(descreption);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(name);
        out.writeString(place_id);
    }

    public static final Creator<PlaceAutocomplete> CREATOR = new Creator<PlaceAutocomplete>() {
        @Override
        public PlaceAutocomplete createFromParcel(Parcel in) {
            return new PlaceAutocomplete(in);
        }

        @Override
        public PlaceAutocomplete[] newArray(int size) {
            return new PlaceAutocomplete[size];
        }
    };
    /**
     * Takes a parameter, so it overloads rather than overrides Object.toString; it reads only the
     * argument's descreption and yields "null >> " when that is null.
     */
    public String toString(PlaceAutocomplete place){
        return place.descreption + " >> ";
    }
}
