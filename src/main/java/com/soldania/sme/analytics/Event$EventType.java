/*
 * Holds fixed upper-case labels for notification, run, login, update, referrer and interaction
 * events, plus the Event passed to the constructor. The constants declared after the constructor
 * are static fields like the rest, and their position has no effect on their values.
 */
package com.soldania.sme.analytics;

public class Event$EventType {
    public static final String EVENT_NOTIFICATION_CLICK = "NOTIFICATION CLICKED";
    public static final String EVENT_NOTIFICATION_CANCELLED = "NOTIFICATION CANCELLED";
    public static final String EVENT_SHOW_NOTIFICATION = "NOTIFICATION SHOWN";
    public static final String EVENT_SECOND_RUN = "SECOND APP RUN";
    public static final String EVENT_FIRST_RUN = "FIRST APP RUN";
    public static final String EVENT_LOGOUT = "LOGOUT";
    /**
     * The same text as PAGE_LOGIN, so equality checks cannot tell the two apart.
     */
    public static final String EVENT_LOGIN = "LOGIN";
    public static final String EVENT_FIRST_LOGIN = "FIRST APP LOGIN";
    public static final String EVENT_PLAY_SERVICE_UPDATE = "PLAY SERVICE UPDATE REQUIRED";
    public static final String EVENT_REFERRER_INFO = "REFERRER INFO";
    final Event event;

    public Event$EventType(Event e) {
        event = e;
    }

    public static final String EVENT_BUTTON_CLICK = "BUTTON CLICK";
    public static final String EVENT_LIST_SCROLL = "LIST SCROLL";
    public static final String EVENT_LANGUAGE_SET = "LANGUAGE SET";
    public static final String EVENT_CONTENT_VIEW = "CONTENT VIEW";
}
