/*
 * Holds fixed upper-case labels for pages and dialogs, plus the Event passed to the constructor.
 * Several values match labels in the sibling holder classes, so comparing text alone cannot tell
 * those kinds apart.
 */
package com.soldania.sme.analytics;

public class Event$PageType {
    public static final String PAGE_TO_BE_PROCESSED_ORDER = "TO BE PROCESSED";
    public static final String PAGE_INCOMPLETE_ORDERS = "INCOMPLETE ORDERS";
    /**
     * COMPLETED ORDERS here and ORDERS COMPLETED ORDERS in PAGE_ORDERS_COMPLETED are different
     * strings, so choose by constant name.
     */
    public static final String PAGE_COMPLETED_ORDERS = "COMPLETED ORDERS";
    public static final String PAGE_PAYMENT_SUMMARY = "PAYMENT SUMMARY";
    public static final String PAGE_PAYMENT_TRANSACTION  = "PAYMENT TRANSACTION";
    public static final String PAGE_VIEW_ENQUIRIES = "VIEW ENQUIRIES";
    public static final String PAGE_ACCEPT_RATE = "ACCEPT RATE";
    public static final String PAGE_CREATE_ENQUIRY = "CREATE ENQUIRY";
    public static final String PAGE_CREATE_ORDER = "CREATE ORDER";
    public static final String PAGE_COMPANY_DETAILS_DIALOG = "COMPANY DETAILS DIALOG";
    public static final String PAGE_FINAL_SETTLEMENT_PENDING = "FINAL SETTLEMENT PENDING ORDERS";
    public static final String PAGE_ADVANCE_PAID = "ADVANCE PAID ORDERS";
    public static final String PAGE_ADVANCE_PENDING = "ADVANCE PENDING ORDERS";
    /**
     * The same text as EVENT_LOGIN.
     */
    public static final String PAGE_LOGIN = "LOGIN";
    public static final String PAGE_HOME = "HOME";
    public static final String PAGE_SETTINGS = "SETTINGS";
    public static final String PAGE_CONTACT = "CONTACT";
    public static final String PAGE_LEGAL_TERMS = "LEGAL TERMS";
    public static final String PAGE_LEGAL_PRIVACY = "LEGAL PRIVACY";
    public static final String PAGE_LEGAL_LICENSES = "LEGAL LICENSES";
    public static final String PAGE_LEGAL_COPYRIGHT = "LEGAL COPYRIGHT";
    public static final String PAGE_UNKNOWN = "UNKNOWN";
    public static final String PAGE_ORDERS_COMPLETED = "ORDERS COMPLETED ORDERS";
    /**
     * The same text as SME_LANDING among the screen labels.
     */
    public static final String PAGE_SME_LANDING = "SME LANDING";

    /**
     * Assigned once by the constructor and never changed afterwards.
     */
    final Event event;

    public Event$PageType(Event e) {
        event = e;
    }
}
