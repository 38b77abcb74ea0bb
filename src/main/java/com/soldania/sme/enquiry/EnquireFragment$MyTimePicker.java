package com.soldania.sme.enquiry;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * A TimePickerDialog that also holds its owning fragment; the dialog's own behaviour is unchanged.
 */
public class EnquireFragment$MyTimePicker extends TimePickerDialog {
    final EnquireFragment fragment;

    EnquireFragment$MyTimePicker(EnquireFragment fragment, Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        this.fragment = fragment;
    }

}
