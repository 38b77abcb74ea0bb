/*
 * Sets the ship date to the same time tomorrow when the tomorrow shortcut is tapped, storing it as
 * SHIP_DATE and showing it in the date field.
 */
package com.soldania.sme.enquiry;

import android.view.View;

import com.soldania.sme.util.Util;

import java.util.Calendar;
import java.util.Date;

class TomorrowClickListener implements View.OnClickListener {
    final EnquireFragment fragment;

    TomorrowClickListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Tomorrow: adds one calendar day to now and keeps the clock time, so 18:30 today becomes
     * 18:30 tomorrow. Month and year ends roll over.
     */
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // getInstance already holds the current time, so setTime(new Date()) only sets it to now
        // again.
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);
        this.fragment.enquirePrefs.edit().putLong("SHIP_DATE", calendar.getTimeInMillis()).apply();
        this.fragment.shipDateInput.setText(Util.formatDateTime(this.fragment.enquirePrefs.getLong("SHIP_DATE", System.currentTimeMillis())));
    }
}
