package com.soldania.sme.enquiry;

import com.soldania.sme.activities.SmeLandingActivity;

class EnquireFragment$31 implements SmeLandingActivity.RateRejectedListeners {
    final EnquireFragment fragment;

    EnquireFragment$31(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A rejected rate wipes all stored enquiry fields and tells the listener.
     */
    @Override
    public void onRateRejected() {
        fragment.enquirePrefs.edit().clear().apply();
        fragment.notifyListener();

    }
}
