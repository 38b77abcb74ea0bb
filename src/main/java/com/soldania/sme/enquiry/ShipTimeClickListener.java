/*
 * Opens the fragment's time picker when the ship-time control is tapped. The dialog is stored in
 * fragment.timePicker so that later code reaches the same instance.
 */
package com.soldania.sme.enquiry;

import android.view.View;

import java.util.Calendar;

class ShipTimeClickListener implements View.OnClickListener {
    final EnquireFragment fragment;

    ShipTimeClickListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Opens a time picker preset to now: the hour of day (0 to 23) and the minute.
     */
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Unlike the date listener, this presets the picker from the current clock rather than
        // from the stored SHIP_DATE.
        this.fragment.timePicker = this.fragment.createTimePicker(this.fragment.timeSetListener, hour, minute);
        this.fragment.timePicker.show();
    }
}
