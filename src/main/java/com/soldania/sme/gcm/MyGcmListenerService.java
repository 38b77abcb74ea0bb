/*
 * Receives push messages from Google Cloud Messaging and turns some status codes into system
 * notifications that open SmeLandingActivity. onMessageReceived filters the bundle: messages
 * tagged mp_message go on only if they also carry status_code, and every other message goes
 * straight to parseServerMessage. That method reads the numeric status_code and dispatches it:
 * 1001 to showEnquiryNotification, 101 and 1002 to showStatusNotification, a listed set of codes
 * to nothing, and anything else to a log line. Both builders parse the JSON held in the status
 * field and attach matching analytics extras to a tap intent and a dismiss broadcast. They then
 * log a NOTIFICATION SHOWN event and post the notification.
 */
package com.soldania.sme.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.receiver.NotificationDeleteReceiver;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = MyGcmListenerService.class.getSimpleName();

    /**
     * Called when message is received.
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Any exception from parsing, such as a missing or non-numeric status_code, is caught here
        // and only logged, so a malformed message is dropped with a warning instead of propagating
        // out of the service.
        try {
            ZinkaLog.info(TAG, "Kiran: GCM Message received from = " + from + " data = " + data);

            // A null bundle fails this test and falls to the else branch, where parseServerMessage
            // throws on reading it and the catch below logs the failure.
            if(data != null && data.containsKey("mp_message")) {
                ZinkaLog.info(TAG, "Kiran: Message from Mixpanel data =" + data);
                // Mixpanel messages without status_code stop here with nothing shown, because
                // parseServerMessage would have to parse a null code.
                if(data.containsKey("status_code")) {
                    parseServerMessage(from, data);
                }
            } else {
                ZinkaLog.info(TAG, "Kiran: Message from Acme server");
                parseServerMessage(from, data);
            }
        } catch (Exception e) {
            Log.w(TAG, "error processing GCM message!", e);
        }
    }

    /**
     * Expects status to hold a JSON payload and status_code a decimal integer string. When the key
     * is absent, getString returns null and Integer.parseInt throws NumberFormatException, which
     * the caller's catch handles. For example, status_code "101" yields statusCode 101 and a
     * status notification.
     */
    private void parseServerMessage(String from, Bundle data ) {

        ZinkaLog.info(TAG, "Kiran: parseServerMessage");

        String message = data.getString("status");
        int statusCode = Integer.parseInt(data.getString("status_code"));

        Log.i(TAG, "Kiran GCM response received, Status code ="+ statusCode);
        Log.d(TAG, "Kiran: statusCode::"+statusCode);
        switch (statusCode) {

            // These codes are accepted without showing anything; removing one of these cases would
            // send that code to default, which logs it as unknown.
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 99:
                break;

            case 101:
                showStatusNotification(message, statusCode);
                break;

            case 1001:
                showEnquiryNotification(message);
                break;

            case 1002:
                showStatusNotification(message, statusCode);
                break;

            default:
                ZinkaLog.info(TAG, "Kiran: unknown GCM code statuscode ="+statusCode+" status ="+message);
        }


    }

    /**
     * Parses the enquiry JSON from status, copies its fields into a bundle passed to
     * SmeLandingActivity, and posts notification id 1. Every key read below must be present,
     * because getString and getLong throw JSONException on a missing key. In that case the method
     * returns without posting a notification.
     */
    private void showEnquiryNotification(String message) {

        Intent intent = new Intent(this, SmeLandingActivity.class);
        UserSessionProvider userSessionProvider = UserSessionProvider.getInstance(this);
        String productType = "", truckType= "", noOfTrucks="", shipmentDate = "", adhocRate="",
                source ="", destination="", sourceCity="", destinationCity="", enquiryID="2", payment_terms = "";
        String coupon_code = "";
        String body_type = "";

        try {
            JSONObject jsonObject = new JSONObject(message);

            productType = jsonObject.getString("product_type");
            truckType = jsonObject.getString("truck_type");
            noOfTrucks = String.valueOf(jsonObject.getLong("no_of_truck"));
            enquiryID = String.valueOf(jsonObject.getLong("enquiry_id"));
            // shipment_date is read as a number and passed through Util.formatDateTime, so the
            // bundle carries formatted text instead of the raw value.
            shipmentDate = Util.formatDateTime(jsonObject.getLong("shipment_date"));
            sourceCity = jsonObject.getString("from_city");
            destinationCity = jsonObject.getString("to_city");
            source = jsonObject.getString("start_location");
            destination = jsonObject.getString("end_location");
            adhocRate = jsonObject.getString("adhoc_rate");
            // The message parameter is overwritten with the payload's own message field, and this
            // becomes the notification text below.
            message = jsonObject.getString("message");
            coupon_code = jsonObject.getString("coupon_code");
            payment_terms =jsonObject.getString("payment_terms");
            body_type = jsonObject.getString("body_type");

        } catch (JSONException e) {
            ZinkaLog.error(TAG, "Kiran: JSONException, e ="+e);
            Crashlytics.logException(e);
            return;
        } catch (Exception e){
            ZinkaLog.error(TAG, "Kiran: Exception in sending Enquiry Notif"+e);
            Crashlytics.logException(e);
            return;
        }

        // Only the tap intent carries this bundle, under the Enquiry Bundle extra; the delete
        // intent below carries no enquiry fields.
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_TYPE",productType);
        bundle.putString("TRUCK_TYPE",truckType);
        bundle.putString("NO_TRUCKS",noOfTrucks);
        bundle.putString("SHIPMENT_DATE",shipmentDate);
        bundle.putString("ENQUIRY_ID",enquiryID);
        bundle.putString("START_CITY",sourceCity);
        bundle.putString("END_CITY",destinationCity);
        bundle.putString("START_LOC",source);
        bundle.putString("END_LOC",destination);
        bundle.putString("RATE",adhocRate);
        bundle.putString("COUPON_CODE",coupon_code);
        bundle.putString("PAYMENT_TERMS",payment_terms);
        bundle.putString("BODY_TYPE",body_type);

        //Pass extra data required for logging analytics

        if (userSessionProvider != null && userSessionProvider.getSession() != null) {
            intent.putExtra("type", "NOTIFICATION SHOWN");
            intent.putExtra("wasLoggedIn", getString(R.string.yes));
            intent.putExtra("User Session", userSessionProvider.getSession().session_key);
            intent.putExtra("Mobile Num", userSessionProvider.getSession().mobile1);
            intent.putExtra("User Id", userSessionProvider.getSession().id);
            intent.putExtra("Start Time", Util.now());
            intent.putExtra("GCM Status Code", 1001);
            intent.putExtra("Enquiry Bundle", bundle);
        } else {
            intent.putExtra("type", "NOTIFICATION SHOWN");
            intent.putExtra("wasLoggedIn", getString(R.string.no));
            intent.putExtra("Start Time", Util.now());
            intent.putExtra("GCM Status Code", 1001);
            intent.putExtra("Enquiry Bundle", bundle);
        }

        // If SmeLandingActivity is already in the task, CLEAR_TOP finishes the activities above it
        // and reuses it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The status code as request code
        // and FLAG_UPDATE_CURRENT keep each kind's latest extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 1001, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //Pending intent for the delete action of the notif
        Intent deleteIntent = new Intent(this, NotificationDeleteReceiver.class);
        // The delete intent mirrors the tap extras, but its type is NOTIFICATION CANCELLED;
        // NotificationDeleteReceiver gets it when the user dismisses the notification.
        if (userSessionProvider != null && userSessionProvider.getSession() != null) {
            deleteIntent.putExtra("type", "NOTIFICATION CANCELLED");
            deleteIntent.putExtra("wasLoggedIn", getString(R.string.yes));
            deleteIntent.putExtra("User Session", userSessionProvider.getSession().session_key);
            deleteIntent.putExtra("Mobile Num", userSessionProvider.getSession().mobile1);
            deleteIntent.putExtra("User Id", userSessionProvider.getSession().id);
            deleteIntent.putExtra("Start Time", Util.now());
            deleteIntent.putExtra("GCM Status Code", 1001);
        } else {
            deleteIntent.putExtra("type", "NOTIFICATION CANCELLED");
            deleteIntent.putExtra("wasLoggedIn", getString(R.string.no));
            deleteIntent.putExtra("Start Time", Util.now());
            deleteIntent.putExtra("GCM Status Code", 1001);
        }

        // Only the extra keys are logged, the values carry the session key
        ZinkaLog.info(TAG, "Kiran: Delete intent extras ="+deleteIntent.getExtras().keySet());
        // This uses the same request code as pIntent, but an activity PendingIntent and a
        // broadcast PendingIntent are distinct, so neither replaces the other's extras.
        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(this, 1001, deleteIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.notif);

        Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // With auto-cancel, tapping fires pIntent and removes the notification; swiping it away
        // fires pDeleteIntent instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_soldania_notif)
                .setLargeIcon(icon)
                .setContentTitle(getString(R.string.soldania_notification))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(ringURI)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDeleteIntent(pDeleteIntent)
                .setContentIntent(pIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The shown event is logged before notify. The logged-out variant passes nulls and a user
        // id of 0, and the last EventData argument is the status code, here 1001.
        if (userSessionProvider != null && userSessionProvider.getSession() != null) {
            EventLogger.logEvent("OTHER ACTIVITY", "NOTIFICATION SHOWN", new EventData(userSessionProvider.getSession().session_key, null, userSessionProvider.getSession().mobile1, userSessionProvider.getSession().id, Util.now(), 0, 0, 1001));
        } else {
            EventLogger.logEvent("OTHER ACTIVITY", "NOTIFICATION SHOWN", new EventData(null, null, null, 0, Util.now(), 0, 0, 1001));
        }
        // Reusing id 1 means a newer enquiry replaces any enquiry notification still on screen
        // instead of adding a second one.
        notificationManager.notify(1, notificationBuilder.build());

    }

    /**
     * Shows a notification whose text is the message field of the JSON in status; on a
     * JSONException it logs the error and returns without showing anything. statusCode serves as
     * the PendingIntent request code and also selects the notification id.
     */
    private void showStatusNotification(String message, int statusCode) {
        Intent intent = new Intent(this, SmeLandingActivity.class);

        String title;
        try {

            JSONObject jsonObject = new JSONObject(message);
            title = jsonObject.getString("message");

        } catch (JSONException e) {
            ZinkaLog.error(TAG, "Kiran: Error showing notif - "+e);
            Crashlytics.logException(e);
            return;
        }


        UserSessionProvider userSessionProvider = UserSessionProvider.getInstance(this);
        if (userSessionProvider != null && userSessionProvider.getSession() != null) {
            intent.putExtra("type", "NOTIFICATION SHOWN");
            intent.putExtra("wasLoggedIn", getString(R.string.yes));
            intent.putExtra("User Session", userSessionProvider.getSession().session_key);
            intent.putExtra("Mobile Num", userSessionProvider.getSession().mobile1);
            intent.putExtra("User Id", userSessionProvider.getSession().id);
            intent.putExtra("Start Time", Util.now());
            intent.putExtra("GCM Status Code", statusCode);
        } else {
            intent.putExtra("type", "NOTIFICATION SHOWN");
            intent.putExtra("wasLoggedIn", getString(R.string.no));
            intent.putExtra("Start Time", Util.now());
            intent.putExtra("GCM Status Code", statusCode);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the status code, so 101 and 1002 keep separate PendingIntents, and
        // FLAG_UPDATE_CURRENT lets a newer message with the same code replace the older extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, statusCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //Pending intent for the delete action of the notif
        Intent deleteIntent = new Intent(this, NotificationDeleteReceiver.class);
        if (userSessionProvider != null && userSessionProvider.getSession() != null) {
            deleteIntent.putExtra("type", "NOTIFICATION CANCELLED");
            deleteIntent.putExtra("wasLoggedIn", getString(R.string.yes));
            deleteIntent.putExtra("User Session", userSessionProvider.getSession().session_key);
            deleteIntent.putExtra("Mobile Num", userSessionProvider.getSession().mobile1);
            deleteIntent.putExtra("User Id", userSessionProvider.getSession().id);
            deleteIntent.putExtra("Start Time", Util.now());
            deleteIntent.putExtra("GCM Status Code", statusCode);
        } else {
            deleteIntent.putExtra("type", "NOTIFICATION CANCELLED");
            deleteIntent.putExtra("wasLoggedIn", getString(R.string.no));
            deleteIntent.putExtra("Start Time", Util.now());
            deleteIntent.putExtra("GCM Status Code", statusCode);
        }

        // Only the extra keys are logged, the values carry the session key
        ZinkaLog.info(TAG, "Kiran: Delete intent extras ="+deleteIntent.getExtras().keySet());
        // The delete broadcast is keyed the same way, so each code's dismiss event reports that
        // code's latest extras.
        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(this, statusCode, deleteIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.notif);

        Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_soldania_notif)
                .setLargeIcon(icon)
                .setContentTitle(getString(R.string.soldania_notification))
                .setContentText(title)
                .setAutoCancel(true)
                .setSound(ringURI)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDeleteIntent(pDeleteIntent)
                .setContentIntent(pIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (userSessionProvider != null && userSessionProvider.getSession() != null) {
            EventLogger.logEvent("OTHER ACTIVITY", "NOTIFICATION SHOWN", new EventData(userSessionProvider.getSession().session_key, null, userSessionProvider.getSession().mobile1, userSessionProvider.getSession().id, Util.now(), 0, 0, statusCode));
        } else {
            EventLogger.logEvent("OTHER ACTIVITY", "NOTIFICATION SHOWN", new EventData(null, null, null, 0, Util.now(), 0, 0, statusCode));
        }

        // Maps the code to a notification id: 1001 to 1, 101 to 2, and anything else, such as
        // 1002, to 3. Each id holds one notification, so a later message with the same id replaces
        // the earlier one.
        if (statusCode == 1001) {
            notificationManager.notify(1, notificationBuilder.build());
        } else if (statusCode == 101) {
            notificationManager.notify(2, notificationBuilder.build());
        } else {
            notificationManager.notify(3, notificationBuilder.build());
        }
    }

}
