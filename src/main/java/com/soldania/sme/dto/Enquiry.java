/*
 * Holds an enquiry's route, product, truck, date, rate and coupon data as public fields, with its
 * state kept as one of the six integer codes below.
 */
package com.soldania.sme.dto;

public class Enquiry {

    /**
     * The codes of an enquiry's state; getStatusString gives the label of each.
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
    /**
     * Expected to hold one of the codes above, but nothing here checks the range.
     */
    public int state;
    public String start_location;
    public String end_location;
    public String body_type;
    public long rate_expiry_date;
    public float suggested_rate_source;
    /**
     * Kept as text, unlike the float suggested_rate_source.
     */
    public String adhoc_rate;
    public Coupon[] applicable_coupons;
    public String name;
    public int id;
    public int suggested_rate_source_id;

    /**
     * Maps a code to its label with a switch. Any other value, such as 6 or -1, matches no case
     * and returns "Default Status".
     */
    public static String getStatusString(int status) {
        String ret = "Default Status";
        switch (status) {
            case ENQUIRED:
              ret = "Enquired";
              break;
            case RATE_AVAILABLE:
              ret = "Rate Available";
              break;
            case ACCEPTED:
              ret = "Accepted";
              break;
            case CANCELLED:
                ret = "Cancelled";
                break;
            case EXPIRED:
                ret = "Expired";
                break;
            case DENIED:
                ret = "Denied";
                break;
        }
        return ret;
    }
}
