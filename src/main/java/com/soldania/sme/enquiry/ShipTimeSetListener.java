/*
 * Applies the time picker's result to the stored ship date. It reads SHIP_DATE, changes only the
 * time of day, writes the value back and shows it formatted in the date field.
 */
package com.soldania.sme.enquiry;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import java.util.Calendar;

class ShipTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final EnquireFragment fragment;

    ShipTimeSetListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        // With no SHIP_DATE stored, the default 0 is used, so the date part comes from epoch 0 in
        // the default time zone.
        c.setTimeInMillis(Long.valueOf(fragment.enquirePrefs.getLong("SHIP_DATE", 0)));
        // Keeps the stored year, month and day and replaces only hour and minute; seconds and
        // milliseconds carry over.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hourOfDay, minute);
        fragment.enquirePrefs.edit().putLong("SHIP_DATE", c.getTimeInMillis()).apply();
        // The date field shows date and time together, in the same format the date listener writes
        // there.
        fragment.shipDateInput.setText(Util.formatDateTime(c.getTimeInMillis()));
        ZinkaLog.info(EnquireFragment.LOG_TAG, "DATE String  " + Util.formatDateTime(c.getTimeInMillis()));
    }
}
