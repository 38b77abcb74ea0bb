/*
 * Models one freight order as Gson fills it from JSON. The fields are public and carry no
 * @SerializedName, so under Gson's default naming each snake_case field name is its own JSON key,
 * while the two nested enums turn wire strings into constants through their annotations. Each
 * enum's getString maps a constant back to display text, and hasTruck reports whether the nested
 * TruckData block arrived. A missing key leaves int and long fields at zero and object, String and
 * Integer fields at null, so callers must check before use.
 */
package com.soldania.sme.dto;

import com.google.gson.annotations.SerializedName;

public class Order {
	public int id;
	public int customer_order_id;
	public int order_category;
	/**
	 * Amounts and weight arrive as strings, and nothing in this class parses them, so null and
	 * non-numeric text have to be handled wherever they are used.
	 */
	public String order_value;
	public String weight;
	public String phone_number;
	public String settlement_pending;
	public String advance_pending;
	public String advance_paid;
	public String total_amount_paid;
	/**
	 * Gson sets this from the display strings annotated on OrderStatus, e.g. "Started Trip"
	 * becomes TRUCK_STARTED_TRIP; a missing status key leaves it null, which OrderStatus.getString
	 * cannot take.
	 */
	public OrderStatus status;

	public int start_location_id;
	public int end_location_id;
	public String from_city;
	public String to_city;
	public long reporting_time;
	public String truck_type;
    public int assigned_truck_id;
    public String registration_number;

    public String ops_name;
    public String ops_mobile_number;
    public String driver_name;
    public String driver_number;
    public long end_date;
    public String customer_name;
    
    public String start_sublocation;
    public String end_sublocation;
    public String lr_number;

	public String adhoc_rate;
	public int fields_visible;
    public int loading_unloading_rate;
    public String receivables;
    public String start_warehouse;
    public String end_warehouse;

    /**
     * Read from the numeric codes "0" to "5" annotated on BlockedBy rather than from constant
     * names; null when the key is absent, and BlockedBy.getString throws on null.
     */
    public BlockedBy accepted_by;
	public String blocked_by_name;
	public String blocked_mobile_number;
	public String blocked_order_value;
	public String blocked_registration_number;
	public String blocked_loading_charge;
	public String blocked_unloading_charge;

    public String pre_bonus_amount;
    public int truck_type_id;

    public int start_subNamedLoc;
    public int namedLocStart;
    public int namedLocEnd;
    public int subNamedLoc;

    public TruckData truck_data;
    public String material_description;
    /**
     * These seven are boxed Integer rather than int, so an absent key stays null and can be told
     * apart from an explicit 0; unboxing one that is null throws NullPointerException.
     */
    public Integer frequency_black_buck;
    public Integer frequency_market_truck;
    public Integer principal_amount;
    public Integer total_amount;
    public Integer rental_amount;
    public Integer total_paid;
    public Integer total_labour_charge;

    /**
     * True once a truck is assigned to the order.
     */
    public boolean hasTruck() {
        // Only truck_data counts here; assigned_truck_id and registration_number are not
        // consulted, so an order with those set but no truck_data still reports false.
        return truck_data != null;
    }

    /**
     * The assigned truck and its driver.
     */
    public static class TruckData {
        public String truck_no;
        public String driver_name;
        public String driver_mobile1;
    }

    /**
     * Gson matches the numeric string codes, so "4" decodes to OWNER_VIA_OPS; the constant names
     * themselves never appear on the wire.
     */
    public enum BlockedBy {
    	@SerializedName("0")
    	NONE,
    	@SerializedName("1")
    	OWNER,
    	@SerializedName("2")
    	OPS,
    	@SerializedName("3")
    	BROKER,
    	@SerializedName("4")
    	OWNER_VIA_OPS,
    	@SerializedName("5")
    	BROKER_VIA_OPS;

        /**
         * Collapses the six constants to four labels: OWNER and OWNER_VIA_OPS both give "Owner",
         * BROKER and BROKER_VIA_OPS both give "Broker", and NONE gives an empty string rather than
         * null. A null argument throws NullPointerException at the switch, and since every
         * constant has a case the default null is reached only if a constant is added without one.
         */
        public static String getString(BlockedBy status) {
            String blockedType;
            switch (status) {
    		case NONE:
    			blockedType = "";
    			break;
            case OWNER:
            	blockedType = "Owner";
                break;
            case OPS:
                blockedType = "Ops";
                break;
            case BROKER:
            	blockedType = "Broker";
                break;
            case OWNER_VIA_OPS:
            	blockedType = "Owner";
                break;
            case BROKER_VIA_OPS:
            	blockedType = "Broker";
                break;
            default:
                blockedType = null;
                break;
            }
            return blockedType;
        }
    }

    public enum OrderStatus {
        @SerializedName("Order Incomplete")
        ORDER_INCOMPLETE,
        @SerializedName("Order Processing")
        ORDER_PROCESSING,
        @SerializedName("Cancelled")
        ORDER_CANCELLED,
        @SerializedName("Order Blocked")
        ORDER_BLOCKED,
        @SerializedName("Order Accepted")
        ORDER_ACCEPTED,

        @SerializedName("Order Finalized")
        TRUCK_FINALIZED,
        @SerializedName("Started Trip")	
        TRUCK_STARTED_TRIP,

        @SerializedName("Truck Arrival Source")
        TRUCK_AT_SOURCE,
        @SerializedName("LR Generated")
        LR_GENERATED,
        @SerializedName("Advance DocVerification")
        ADVANCE_DOC_VERIFICATION,
        @SerializedName("Payment Pending")
        PAYMENT_PENDING,
        @SerializedName("Payment Done")
        PAYMENT_DONE,

        @SerializedName("Truck Departure Source")
        TRUCK_DEPART_SOURCE,
        @SerializedName("Truck In-Transit")
        TRUCK_IN_TRANSIT,
        @SerializedName("Truck Arrival Destination")
        TRUCK_ARRIVAL_DESTINATION,
        @SerializedName("Truck Unloading")
        TRUCK_UNLOADING,
        @SerializedName("Truck Departure Destination")
        TRUCK_DEPART_DESTINATION,

        @SerializedName("Settlement DocVerification")
        SETTLEMENT_DOC_VERIFICATION,
        @SerializedName("Settlement Pending")
        SETTLEMENT_PENDING,
        @SerializedName("Settlement Done")
        SETTLEMENT_DONE,
        @SerializedName("Docs Pending")
        DOCS_PENDING,
        
        @SerializedName("Order Completed")
        ORDER_COMPLETED,
    	
    	@SerializedName("Awaiting Sync")
    	WAITING_FOR_SYNC;

        /**
         * Returns the wire text rather than the constant name, e.g. TRUCK_FINALIZED gives "Order
         * Finalized" and WAITING_FOR_SYNC gives "Awaiting Sync". A null argument throws
         * NullPointerException at the switch; all 23 constants have cases, so the default null is
         * reached only for a constant added without one.
         */
        public static String getString(OrderStatus status) {
            String orderStatus;
            switch (status) {
                case ORDER_INCOMPLETE:
                    orderStatus = "Order Incomplete";
                    break;
                case ORDER_ACCEPTED:
                    orderStatus = "Order Accepted";
                    break;
                case ORDER_PROCESSING:
                    orderStatus = "Order Processing";
                    break;
                case ORDER_BLOCKED:
                    orderStatus = "Order Blocked";
                    break;
                case ORDER_CANCELLED:
                    orderStatus = "Cancelled";
                    break;
                case TRUCK_FINALIZED:
                    orderStatus = "Order Finalized";
                    break;
                case TRUCK_STARTED_TRIP:
                    orderStatus = "Started Trip";
                    break;
                case TRUCK_AT_SOURCE:
                    orderStatus = "Truck Arrival Source";
                    break;
                case LR_GENERATED:
                    orderStatus = "LR Generated";
                    break;
                case ADVANCE_DOC_VERIFICATION:
                    orderStatus = "Advance DocVerification";
                    break;
                case PAYMENT_PENDING:
                    orderStatus = "Payment Pending";
                    break;
                case PAYMENT_DONE:
                    orderStatus = "Payment Done";
                    break;
                case TRUCK_DEPART_SOURCE:
                    orderStatus = "Truck Departure Source";
                    break;
                case TRUCK_IN_TRANSIT:
                    orderStatus = "Truck In-Transit";
                    break;
                case TRUCK_ARRIVAL_DESTINATION:
                    orderStatus = "Truck Arrival Destination";
                    break;
                case TRUCK_UNLOADING:
                    orderStatus = "Truck Unloading";
                    break;
                case TRUCK_DEPART_DESTINATION:
                    orderStatus = "Truck Departure Destination";
                    break;
                case SETTLEMENT_DOC_VERIFICATION:
                    orderStatus = "Settlement DocVerification";
                    break;
                case SETTLEMENT_PENDING:
                    orderStatus = "Settlement Pending";
                    break;
                case SETTLEMENT_DONE:
                    orderStatus = "Settlement Done";
                    break;
                case DOCS_PENDING:
                    orderStatus = "Docs Pending";
                    break;
                case ORDER_COMPLETED:
                    orderStatus = "Order Completed";
                    break;
                case WAITING_FOR_SYNC:
                    orderStatus = "Awaiting Sync";
                    break;
                default:
                    orderStatus = null;
                    break;
            }
            return orderStatus;
        }
    }
}
