/*
 * Sets the ship date to the current moment when the today shortcut is tapped, writing SHIP_DATE
 * and refreshing the date field.
 */
package com.soldania.sme.enquiry;

import android.view.View;

import com.soldania.sme.util.Util;

class TodayClickListener implements View.OnClickListener {
    final EnquireFragment fragment;

    TodayClickListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Today: stores the current epoch milliseconds as SHIP_DATE and shows it formatted. apply
     * updates memory at once, so the read-back returns this value.
     */
    public void onClick(View view) {
        this.fragment.enquirePrefs.edit().putLong("SHIP_DATE", System.currentTimeMillis()).apply();
        // The fallback default is used only if the key were absent, and here it has just been
        // written.
        this.fragment.shipDateInput.setText(Util.formatDateTime(this.fragment.enquirePrefs.getLong("SHIP_DATE", System.currentTimeMillis())));
    }
}
