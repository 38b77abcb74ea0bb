/*
 * Holds one customer warehouse as Gson reads it, with private fields tied to JSON keys by
 * @SerializedName and reached through plain getters and setters. writeToParcel and the Parcel
 * constructor move the fifteen annotated fields in one fixed order, and CREATOR rebuilds instances
 * from that stream. The isSelected flag sits outside both: it has no annotation and is not
 * parcelled. Coordinates are kept as strings here, not doubles.
 */
package com.soldania.sme.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Warehouses implements Parcelable{

    /**
     * Leaves every field at its default: strings null, the three ints zero and isSelected false,
     * until the setters fill them.
     */
    public Warehouses() {

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Not annotated but neither static nor transient, so Gson still reads and writes it under the
     * key "isSelected"; writeToParcel skips it, so an instance rebuilt from a Parcel starts false.
     */
    private boolean isSelected;

    @SerializedName("customer_code")
    private String customerCode;
    @SerializedName("contact_number")
    private String contactNumber;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    /**
     * A missing is_intracity key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("is_intracity")
    private int isIntraCity;
    /**
     * Latitude and longitude are strings here and must be parsed before any arithmetic.
     */
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("location_type")
    private String locationType;
    @SerializedName("sublocation_id")
    private int sublocationId;
    @SerializedName("address")
    private String address;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("contact_name")
    private String contactName;
    @SerializedName("customer_id")
    private String customerId;
    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private int id;
    @SerializedName("customer_name")
    private String customerName;

    /**
     * 
     * @return
     *     The customerCode
     */
    public String getCustomerCode() {
        return customerCode;
    }

    /**
     * 
     * @param customerCode
     *     The customer_code
     */
    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * 
     * @return
     *     The contactNumber
     */
    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * 
     * @param contactNumber
     *     The contact_number
     */
    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * 
     * @return
     *     The code
     */
    public String getCode() {
        return code;
    }

    /**
     * 
     * @param code
     *     The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The isIntraCity
     */
    public Integer getIsIntraCity() {
        // Boxes the int field, so the result is never null even when the JSON lacked the key.
        return isIntraCity;
    }

    /**
     * 
     * @param isIntraCity
     *     The is_intracity
     */
    public void setIsIntraCity(Integer isIntraCity) {
        // Unboxes its argument, so passing null throws NullPointerException instead of clearing
        // the value; setSublocationId and setId behave the same way.
        this.isIntraCity = isIntraCity;
    }

    /**
     * 
     * @return
     *     The longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * 
     * @param longitude
     *     The longitude
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * 
     * @return
     *     The locationType
     */
    public String getLocationType() {
        return locationType;
    }

    /**
     * 
     * @param locationType
     *     The location_type
     */
    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    /**
     * 
     * @return
     *     The sublocationId
     */
    public Integer getSublocationId() {
        // Like getIsIntraCity, never null; an absent sublocation_id reads as 0.
        return sublocationId;
    }

    /**
     * 
     * @param sublocationId
     *     The sublocation_id
     */
    public void setSublocationId(Integer sublocationId) {
        this.sublocationId = sublocationId;
    }

    /**
     * 
     * @return
     *     The address
     */
    public String getAddress() {
        return address;
    }

    /**
     * 
     * @param address
     *     The address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 
     * @return
     *     The latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * 
     * @param latitude
     *     The latitude
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * 
     * @return
     *     The contactName
     */
    public String getContactName() {
        return contactName;
    }

    /**
     * 
     * @param contactName
     *     The contact_name
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * 
     * @return
     *     The customerId
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * 
     * @param customerId
     *     The customer_id
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        // Returns 0 rather than null for a warehouse whose JSON had no id.
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The customerName
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * 
     * @param customerName
     *     The customer_name
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Sets all fifteen annotated fields while isSelected stays false; the three Integer parameters
     * are unboxed on assignment, so a null for isIntraCity, sublocationId or id throws
     * NullPointerException.
     */
    public Warehouses(String customerCode, String contactNumber, String code, String name, Integer isIntraCity, String longitude, String locationType, Integer sublocationId, String address, String latitude, String contactName, String customerId, String type, Integer id, String customerName) {
        super();
        this.customerCode = customerCode;
        this.contactNumber = contactNumber;
        this.code = code;
        this.name = name;
        this.isIntraCity = isIntraCity;
        this.longitude = longitude;
        this.locationType = locationType;
        this.sublocationId = sublocationId;
        this.address = address;
        this.latitude = latitude;
        this.contactName = contactName;
        this.customerId = customerId;
        this.type = type;
        this.id = id;
        this.customerName = customerName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, longitude before latitude;
     * Parcel values carry no names, so moving one read or write shifts every later value into the
     * wrong field, and reading an int where a string was written misreads the stream.
     */
    public Warehouses(Parcel in) {
        customerCode = in.readString();
        contactNumber = in.readString();
        code = in.readString();
        name = in.readString();
        isIntraCity = in.readInt();
        longitude = in.readString();
        locationType = in.readString();
        sublocationId = in.readInt();
        address = in.readString();
        latitude = in.readString();
        contactName = in.readString();
        customerId = in.readString();
        type = in.readString();
        id = in.readInt();
        customerName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes 12 strings and 3 ints; any field added here needs a matching read at the same
        // position in the Parcel constructor, or rebuilt objects get shifted values.
        parcel.writeString(customerCode);
        parcel.writeString(contactNumber);
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeInt(isIntraCity);
        parcel.writeString(longitude);
        parcel.writeString(locationType);
        parcel.writeInt(sublocationId);
        parcel.writeString(address);
        parcel.writeString(latitude);
        parcel.writeString(contactName);
        parcel.writeString(customerId);
        parcel.writeString(type);
        parcel.writeInt(id);
        parcel.writeString(customerName);
    }

    /**
     * Android looks up a public static field named CREATOR when rebuilding a Parcelable, so this
     * name must stay; it hands each Parcel to the Parcel constructor, and newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<Warehouses> CREATOR = new Creator<Warehouses>() {
        @Override
        public Warehouses createFromParcel(Parcel in) {
            return new Warehouses(in);
        }

        @Override
        public Warehouses[] newArray(int size) {
            return new Warehouses[size];
        }
    };

}
