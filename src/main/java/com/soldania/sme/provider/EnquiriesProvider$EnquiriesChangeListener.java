/*
 * Callbacks EnquiriesProvider fires after replacing enquiries and after status changes.
 */
package com.soldania.sme.provider;

public interface EnquiriesProvider$EnquiriesChangeListener {
    void onEnquiriesChanged();
    void onStatusChanged();
}
