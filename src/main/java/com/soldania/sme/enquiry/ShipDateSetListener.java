/*
 * Handles the date picker's result. It merges the chosen day into the stored SHIP_DATE timestamp
 * and shows the formatted value in the ship date field. It then opens the fragment's time picker
 * at once, so the user sets the time next. Through timeSetListener, the time listener later
 * rewrites the hour and minute of the same key.
 */
package com.soldania.sme.enquiry;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import java.util.Calendar;

class ShipDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EnquireFragment fragment;

    ShipDateSetListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        ZinkaLog.info(EnquireFragment.LOG_TAG, "onDateSet");
        Calendar cal = Calendar.getInstance();
        // Starting from the stored value keeps the earlier hour and minute. With nothing stored,
        // they come from epoch 0 in the default time zone.
        cal.setTimeInMillis(Long.valueOf(fragment.enquirePrefs.getLong("SHIP_DATE", 0)));
        // monthOfYear is zero-based, as Calendar expects, so it needs no adjustment.
        cal.set(year, monthOfYear, dayOfMonth);
        fragment.enquirePrefs.edit().putLong("SHIP_DATE", cal.getTimeInMillis()).apply();
        fragment.shipDateInput.setText(Util.formatDateTime(cal.getTimeInMillis()));
        ZinkaLog.info(EnquireFragment.LOG_TAG, "Date set : setting time picker: " + year + (monthOfYear + 1) + dayOfMonth);
        // Hour and minute are read after the merge, so they are the stored time that was kept, not
        // the current time.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // The time picker opens straight after, prefilled with the time that was kept.
        fragment.timePicker = fragment.createTimePicker(fragment.timeSetListener, hour, minute);
        fragment.timePicker.show();
    }
}
