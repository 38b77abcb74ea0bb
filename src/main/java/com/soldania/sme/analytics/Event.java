/*
 * An empty class; each label holder stores one passed at construction.
 */
package com.soldania.sme.analytics;

public class Event {
}
