package com.soldania.sme.enquiry;

import android.view.View;

import java.util.Calendar;

class ShipTimeClickListener implements View.OnClickListener {
    final EnquireFragment fragment;

    ShipTimeClickListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Opens a time picker preset to now. Fields 11 and 12 are Calendar.HOUR_OF_DAY (0 to 23) and
     * Calendar.MINUTE.
     */
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        this.fragment.timePicker = this.fragment.createTimePicker(this.fragment.timeSetListener, hour, minute);
        this.fragment.timePicker.show();
    }
}
