/*
 * Holds fixed upper-case labels for buttons, plus a final reference to the Event passed to the
 * constructor. These are compile-time constants, so their values are copied into every class that
 * reads them, and changing a label means rebuilding those classes too. Every value in this class
 * differs from the others here.
 */
package com.soldania.sme.analytics;

public class Event$ButtonType {
    public static final String BUTTON_MY_ORDER = "MY ORDER";
    public static final String BUTTON_EQUIRE_ORDER = "ENQUIRE ORDER";
    public static final String BUTTON_TRANSACTION_DETAILS = "TRANSACTION DETAILS";
    /**
     * The stored text is PAYMENT STATUS, which is more than the name suggests.
     */
    public static final String BUTTON_PAYMENT = "PAYMENT STATUS";
    public static final String BUTTON_RESEND_CODE = "RESEND CODE";
    public static final String BUTTON_FORGOT_PIN = "FORGOT PIN";
    public static final String BUTTON_ENQUIRY_FROM_LIST = "ENQUIRY FROM LIST";
    public static final String BUTTON_PLACE_ENQUIRY = "PLACE ENQUIRY";
    /**
     * This differs from PAGE_ORDERS_COMPLETED, whose text adds a trailing ORDERS.
     */
    public static final String BUTTON_ORDERS_COMPLETED = "ORDERS COMPLETED";
    public static final String BUTTON_RATE_ACCEPT = "ENQUIRY RATE ACCEPT";
    public static final String BUTTON_RATE_ACCEPT_CANCEL = "ENQUIRY RATE POP UP CANCEL";
    public static final String BUTTON_APPLY_COUPON = "APPLY COUPON";
    public static final String BUTTON_FINAL_SETTLEMENT_PENDING = "FINAL SETTLEMENT PENDING";
    public static final String BUTTON_ADVANCE_PAID = "ADVANCE PAID";
    public static final String BUTTON_ADVANCE_PENDING = "ADVANCE PENDING";
    /**
     * The same text as PAGE_VIEW_ENQUIRIES, so a label alone cannot show whether a button or a
     * page was meant.
     */
    public static final String BUTTON_VIEW_ENQUIRES = "VIEW ENQUIRIES";
    public static final String BUTTON_REJECT_OPTION = "REJECT OPTION";
    public static final String BUTTON_REJECT_SUBMIT = "REJECT SUBMIT";
    public static final String BUTTON_LATER = "ENQUIRY LATER";
    public static final String BUTTON_CONTACT = "CONTACT US";
    public static final String BUTTON_SAVE = "SAVE";
    public static final String BUTTON_VERIFY_AND_PLACE = "VERIFY ENQUIRY AND PLACE";
    public static final String BUTTON_SUBMIT_COMPANY_INFO = "COMPANY INFO SUBMIT";
    public static final String BUTTON_PLACE_ORDER = "PLACE ORDER";
    public static final String BUTTON_ADD_WAREHOUSE = "ADD WAREHOUSE";
    /**
     * Set once in the constructor, and it holds whatever Event is passed, null included.
     */
    final Event event;

    public Event$ButtonType(Event e) {
        event = e;
    }
}
