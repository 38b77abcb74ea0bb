/*
 * Holds one session label and the Event passed at construction.
 */
package com.soldania.sme.analytics;

public class Event$TimeEvent {
    public static final String EVENT_SESSION = "APP SESSION";
    final Event event;

    public Event$TimeEvent(Event e) {
        event = e;
    }
}
