/*
 * Sends error, debug and info messages to Crashlytics.log, each tagged with the matching
 * android.util.Log priority.
 */
package com.soldania.sme.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class ZinkaLog {
    public static void error(String tag, String message)
    {
        Crashlytics.log(Log.ERROR, tag, message);
    }

    public static void debug(String tag, String message)
    {
        Crashlytics.log(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message)
    {
        Crashlytics.log(Log.INFO, tag, message);
    }
}
