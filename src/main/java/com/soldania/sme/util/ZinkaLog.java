package com.soldania.sme.util;

import com.crashlytics.android.Crashlytics;

public class ZinkaLog {
    public static void error(String tag, String message)
    {
        Crashlytics.log(6, tag, message);
    }

    public static void debug(String tag, String message)
    {
        Crashlytics.log(3, tag, message);
    }

    public static void info(String tag, String message)
    {
        Crashlytics.log(4, tag, message);
    }
}
