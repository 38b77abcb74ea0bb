/*
 * Holds fixed upper-case labels for screens, plus the Event passed to the constructor. SME_LANDING
 * has the same text as PAGE_SME_LANDING, so string equality cannot tell them apart.
 */
package com.soldania.sme.analytics;

public class Event$ActivityType {
    public static final String ACTIVITY_HOME = "HOME ACTIVITY";
    public static final String ACTIVITY_LOGIN = "LOGIN ACTIVITY";
    public static final String ACTIVITY_CONTACT = "CONTACT ACTIVITY";
    public static final String ACTIVITY_OTHER = "OTHER ACTIVITY";
    public static final String ACTIVITY_SETTINGS = "SETTINGS ACTIVITY";
    public static final String SME_LANDING = "SME LANDING";
    final Event event;

    public Event$ActivityType(Event e) {
        event = e;
    }
}
