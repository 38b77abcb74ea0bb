/*
 * Models an enquiry in the shape Gson reads and writes: each private field is bound to a
 * snake_case JSON key by @SerializedName, so the Java names can change but the annotation strings
 * must match the keys in the data. The single constructor fills every field except the four
 * coordinate doubles. Each field then has a plain getter and setter with no checks and no copying.
 * Ids are held as strings, dates as longs, and state and truck count as ints.
 */
package com.soldania.sme.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EnquiryInfo {


    /**
     * Nothing in this class creates the list, so it stays null unless the constructor, the setter
     * or Gson supplies one.
     */
    @SerializedName("end_warehouses")
    private ArrayList<Warehouses> endWarehouses;

    @SerializedName("end_location")
    private String endLocation;

    @SerializedName("to_city_id")
    private String toCityId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("product_id")
    private String productId;

    /**
     * Both dates are numeric longs, unlike the string ids, and this class does not fix their unit.
     */
    @SerializedName("end_date")
    private long endDate;

    /**
     * Kept as a string here, while Enquiry keeps its suggested_rate_source as a float.
     */
    @SerializedName("suggested_rate_source")
    private String suggestedRateSource;

    @SerializedName("suggested_rate_source_id")
    private String suggestedRateSourceId;

    @SerializedName("start_warehouses")
    private ArrayList<Warehouses> startWarehouses;

    /**
     * The JSON key is ad_hoc_rate, while Enquiry's field is adhoc_rate, so the two classes map
     * different keys for what looks like the same rate.
     */
    @SerializedName("ad_hoc_rate")
    private String adHocRate;

    @SerializedName("rate_added_by_id")
    private String rateAddedById;

    @SerializedName("start_date")
    private long startDate;

    /**
     * Has the same name and int type as Enquiry.state, whose codes 0 to 5 getStatusString labels.
     * Nothing here checks the range.
     */
    @SerializedName("state")
    private int state;

    @SerializedName("truck_type_id")
    private String truckTypeId;

    @SerializedName("start_location")
    private String startLocation;

    /**
     * Truck count as an int, with no check against zero or negative values.
     */
    @SerializedName("no_trucks")
    private int noTrucks;

    @SerializedName("from_city_id")
    private String fromCityId;

    @SerializedName("start_location_id")
    private String startLocationId;

    /**
     * Held as a string here, whereas Enquiry.id is an int.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("end_location_id")
    private String endLocationId;

    @SerializedName("rate_expiry_date")
    private long rateExpiryDate;

    /**
     * The four coordinates are not constructor parameters, so an object built by the constructor
     * keeps them at 0.0 until the matching setters run.
     */
    @SerializedName("start_location_latitude")
    private double startLocationLatitude;
    @SerializedName("start_location_longitude")
    private double startLocationLongitude;
    @SerializedName("end_location_latitude")
    private double endLocationLatitude;
    @SerializedName("end_location_longitude")
    private double endLocationLongitude;

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<Warehouses> getEndWarehouses() {
        return endWarehouses;
    }

    /**
     * Takes its arguments in declaration order and skips the coordinates. Many neighbouring
     * parameters share a type, such as the String ids and long dates, so swapped arguments still
     * compile.
     */
    public EnquiryInfo(ArrayList<Warehouses> endWarehouses, String endLocation, String toCityId, String userId, String productId, long endDate, String suggestedRateSource, String suggestedRateSourceId, ArrayList<Warehouses> startWarehouses, String adHocRate, String rateAddedById, long startDate, int state, String truckTypeId, String startLocation, int noTrucks, String fromCityId, String startLocationId, String id, String endLocationId, long rateExpiryDate) {
        this.endWarehouses = endWarehouses;
        this.endLocation = endLocation;
        this.toCityId = toCityId;
        this.userId = userId;
        this.productId = productId;
        this.endDate = endDate;
        this.suggestedRateSource = suggestedRateSource;
        this.suggestedRateSourceId = suggestedRateSourceId;
        this.startWarehouses = startWarehouses;
        this.adHocRate = adHocRate;
        this.rateAddedById = rateAddedById;
        this.startDate = startDate;
        this.state = state;
        this.truckTypeId = truckTypeId;
        this.startLocation = startLocation;
        this.noTrucks = noTrucks;
        this.fromCityId = fromCityId;
        this.startLocationId = startLocationId;
        this.id = id;
        this.endLocationId = endLocationId;
        this.rateExpiryDate = rateExpiryDate;
    }

    /**
     * Stores the caller's list as given, with no copy; passing null clears the field.
     */
    public void setEndWarehouses(ArrayList<Warehouses> endWarehouses) {
        this.endWarehouses = endWarehouses;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public String getToCityId() {
        return toCityId;
    }

    public void setToCityId(String toCityId) {
        this.toCityId = toCityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getSuggestedRateSource() {
        return suggestedRateSource;
    }

    public void setSuggestedRateSource(String suggestedRateSource) {
        this.suggestedRateSource = suggestedRateSource;
    }

    public String getSuggestedRateSourceId() {
        return suggestedRateSourceId;
    }

    public void setSuggestedRateSourceId(String suggestedRateSourceId) {
        this.suggestedRateSourceId = suggestedRateSourceId;
    }

    public ArrayList<Warehouses> getStartWarehouses() {
        return startWarehouses;
    }

    public void setStartWarehouses(ArrayList<Warehouses> startWarehouses) {
        this.startWarehouses = startWarehouses;
    }

    public String getAdHocRate() {
        return adHocRate;
    }

    public void setAdHocRate(String adHocRate) {
        this.adHocRate = adHocRate;
    }

    public String getRateAddedById() {
        return rateAddedById;
    }

    public void setRateAddedById(String rateAddedById) {
        this.rateAddedById = rateAddedById;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTruckTypeId() {
        return truckTypeId;
    }

    public void setTruckTypeId(String truckTypeId) {
        this.truckTypeId = truckTypeId;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public int getNoTrucks() {
        return noTrucks;
    }

    public void setNoTrucks(int noTrucks) {
        this.noTrucks = noTrucks;
    }

    public String getFromCityId() {
        return fromCityId;
    }

    public void setFromCityId(String fromCityId) {
        this.fromCityId = fromCityId;
    }

    public String getStartLocationId() {
        return startLocationId;
    }

    public void setStartLocationId(String startLocationId) {
        this.startLocationId = startLocationId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEndLocationId() {
        return endLocationId;
    }

    public void setEndLocationId(String endLocationId) {
        this.endLocationId = endLocationId;
    }

    public long getRateExpiryDate() {
        return rateExpiryDate;
    }

    public void setRateExpiryDate(long rateExpiryDate) {
        this.rateExpiryDate = rateExpiryDate;
    }

    /**
     * Returns 0.0 until set, so callers cannot tell an unset coordinate from one that is exactly
     * 0.0.
     */
    public double getEndLocationLatitude() {
        return endLocationLatitude;
    }

    public void setEndLocationLatitude(double endLocationLatitude) {
        this.endLocationLatitude = endLocationLatitude;
    }

    public double getEndLocationLongitude() {
        return endLocationLongitude;
    }

    public void setEndLocationLongitude(double endLocationLongitude) {
        this.endLocationLongitude = endLocationLongitude;
    }

    public double getStartLocationLatitude() {
        return startLocationLatitude;
    }

    public void setStartLocationLatitude(double startLocationLatitude) {
        this.startLocationLatitude = startLocationLatitude;
    }

    public double getStartLocationLongitude() {
        return startLocationLongitude;
    }

    /**
     * Like the other coordinate setters, it stores the raw double with no range check.
     */
    public void setStartLocationLongitude(double startLocationLongitude) {
        this.startLocationLongitude = startLocationLongitude;
    }
}
