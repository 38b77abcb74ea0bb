/*
 * Formats epoch milliseconds for display in the device's current default time zone and locale.
 */
package com.soldania.sme.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TextUtils {
    private static final String logTag = TextUtils.class.getName();
    public static String formatTime(long timeMillis) {
        Date date = new Date(timeMillis);
        // The pattern gives day without padding, full month name, four spaces, then 12-hour time
        // with AM/PM. A new formatter per call keeps calls independent across threads.
        DateFormat dateFormat = new SimpleDateFormat("d MMMM    hh:mm a");
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();

        Log.i(logTag, "Rohan: Time zone ="+timeZone.getDisplayName());

        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }
}
