/*
 * Receives the landing activity's rate-rejected callback, then resets the enquiry fragment's
 * stored state and notifies its listener.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.activities.SmeLandingActivity;

class RateRejectedListener implements SmeLandingActivity.RateRejectedListeners {
    final EnquireFragment fragment;

    RateRejectedListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A rejected rate wipes all stored enquiry fields and tells the listener.
     */
    @Override
    public void onRateRejected() {
        // Because the clear comes before the notify, whatever handles the notification sees no
        // saved enquiry keys.
        fragment.enquirePrefs.edit().clear().apply();
        fragment.notifyListener();

    }
}
