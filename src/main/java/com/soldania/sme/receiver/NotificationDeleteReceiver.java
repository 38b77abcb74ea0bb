/*
 * Records that the user dismissed a notification: when the dismiss intent carries a "type" extra,
 * a NOTIFICATION CANCELLED event is logged with the start time and GCM status code from the
 * extras. Only when "wasLoggedIn" equals the app's yes string does the event also carry user id,
 * session and mobile number, and the user's Notification Rejects count is raised by one; otherwise
 * those identity fields are null or 0.
 */
package com.soldania.sme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldania.sme.R;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

public class NotificationDeleteReceiver  extends BroadcastReceiver {

    private static final String logTag = NotificationDeleteReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ZinkaLog.info(logTag, "Alex: NotificationDeleteReceiver, onReceive = " + intent);
        handleDeleteIntent(intent, context);
    }

    private void handleDeleteIntent(Intent intent, Context context)
    {
        ZinkaLog.info(logTag, "Alex: CheckEventClick");
        Bundle bundle = intent.getExtras();
        ZinkaLog.info(logTag, "Alex: Extras = " + bundle);
        String intentType = intent.getStringExtra("type");
        // An intent without a "type" extra is treated as unrelated and only logged.
        if (intentType != null) {
            ZinkaLog.info(logTag, "Alex: Notification Delete intent");
            String loggedIn = intent.getStringExtra("wasLoggedIn");
            if (loggedIn != null && loggedIn.equals(context.getString(R.string.yes))) {
                // Missing numeric extras default to 0, so an absent start time is logged as 0
                // rather than skipped.
                int userId = intent.getIntExtra("User Id", 0);
                String sessionKey = intent.getStringExtra("User Session");
                String mobile = intent.getStringExtra("Mobile Num");
                long startTime = intent.getLongExtra("Start Time", 0);
                int gcmStatus = intent.getIntExtra("GCM Status Code", 0);
                EventLogger.logEvent("LOGIN ACTIVITY", "NOTIFICATION CANCELLED", new EventData(sessionKey, null, mobile, userId, startTime, Util.now(), 0, gcmStatus));
                EventLogger.incrementUserProps("Notification Rejects", 1.0);
            } else {
                long startTime = intent.getLongExtra("Start Time", 0);
                int gcmStatus = intent.getIntExtra("GCM Status Code", 0);
                EventLogger.logEvent("LOGIN ACTIVITY", "NOTIFICATION CANCELLED", new EventData(null, null, null, 0, startTime, Util.now(), 0, gcmStatus));
            }
        }
        else
            ZinkaLog.info(logTag, "Alex: Not Notification Delete intent");
    }


}
