package com.soldania.sme.dto;

public class Enquiry {

    /**
     * These codes are repeated as literals in getStatusString, so a code changed here has to
     * change there too.
     */
    public static final int ENQUIRED = 0;
    public static final int RATE_AVAILABLE = 1;
    public static final int ACCEPTED = 2;
    public static final int CANCELLED = 3;
    public static final int EXPIRED = 4;
    public static final int DENIED = 5;

    public long timeRemaining;

    public String from_city;
    public String to_city;
    public String product;
    public String payment_terms;
    public String truck_type;
    public int no_trucks;
    public long end_date;
    public long start_date;
    public int user_id;
    public int state;
    public String start_location;
    public String end_location;
    public String body_type;
    public long rate_expiry_date;
    public float suggested_rate_source;
    public String adhoc_rate;
    public Coupon[] applicable_coupons;
    public String name;
    public int id;
    public int suggested_rate_source_id;

    /**
     * Any code outside 0 to 5 falls through to "Default Status" rather than failing.
     */
    public static String getStatusString(int status) {
        String ret = "Default Status";
        switch (status) {
            case 0:
              ret = "Enquired";
              break;
            case  1:
              ret = "Rate Available";
              break;
            case  2:
              ret = "Accepted";
              break;
            case  3:
                ret = "Cancelled";
                break;
            case  4:
                ret = "Expired";
                break;
            case 5:
                ret = "Denied";
                break;
        }
        return ret;
    }
}
