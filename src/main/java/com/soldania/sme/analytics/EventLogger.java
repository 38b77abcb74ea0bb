/*
 * Static helpers in front of the Mixpanel client held by SmeApplication. Every method fetches the
 * client first and does nothing when it is null. Events get their properties from a Gson
 * serialization of EventData plus three fixed keys. Other methods update the people profile:
 * counters, identity, names and the push registration id.
 */
package com.soldania.sme.analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.util.ZinkaLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends analytics events and people properties to Mixpanel. The set fields of an EventData go
 * with the event as properties, beside its activity, page and button types.
 */
public class EventLogger {
    public static final String TAG = EventLogger.class.getName();
    /** The app's package, named as the referrer of intents the app sends out. */
    public static final String REFERRER = "com.soldania.sme";

    /**
     * Logs an error and returns null when the client is missing, so every caller must check before
     * use.
     */
    private static MixpanelAPI mixpanel() {
        MixpanelAPI mixpanel = SmeApplication.getInstance().getMixpanel();
        if (mixpanel == null) {
            ZinkaLog.error(TAG, "Alex: Mixpanel not available");
        }
        return mixpanel;
    }

    public static void logEvent(String activityType, String eventType, EventData data) {
        logEvent(activityType, eventType, null, null, data);
    }

    public static void logEvent(String activityType, String eventType, String pageType, EventData data) {
        logEvent(activityType, eventType, pageType, null, data);
    }

    public static void logEvent(String activityType, String eventType, String pageType, String buttonType, EventData data) {
        MixpanelAPI mixpanel = mixpanel();
        if (mixpanel == null) {
            return;
        }
        try {
            // Gson leaves out null fields by default, so only the EventData fields that are set
            // become properties.
            JSONObject props = data == null ? new JSONObject() : new JSONObject(new Gson().toJson(data));
            // These keys are written after the data, so they win over any data field of the same
            // name. A null value removes the key, so a null pageType or buttonType does not appear
            // at all.
            props.put("Activity Type", activityType);
            props.put("Page Type", pageType);
            props.put("Button Type", buttonType);
            mixpanel.track(eventType, props);
        } catch (JSONException e) {
            ZinkaLog.info(TAG, "Alex: Unable to add properties to JSONObject" + e);
        }
    }

    public static void incrementUserProps(String property, double by) {
        MixpanelAPI mixpanel = mixpanel();
        if (mixpanel != null) {
            mixpanel.getPeople().increment(property, by);
        }
    }

    /** Joins the device's events to the logged-in user, and names the user in Mixpanel. */
    public static void setMixpanelAlias(UserSession session, String imei) {
        MixpanelAPI mixpanel = mixpanel();
        if (mixpanel != null) {
            // The numeric user id, as a string, serves as both the alias and the people profile
            // id, so later events and profile updates attach to the same user.
            String id = String.valueOf(session.id);
            mixpanel.alias(id, null);
            mixpanel.getPeople().identify(id);
            mixpanel.getPeople().set("$first_name", session.first_name);
            mixpanel.getPeople().set("$last_name", session.last_name);
            mixpanel.getPeople().set("$email", session.email);
            mixpanel.getPeople().set("Mobile Num", session.mobile1);
            mixpanel.getPeople().set("IMEI", imei);
        }
    }

    public static void flush(Context context) {
        MixpanelAPI mixpanel = mixpanel();
        if (mixpanel != null) {
            mixpanel.flush();
        }
    }

    public static void registerForMixpanelPush(String token) {
        MixpanelAPI mixpanel = mixpanel();
        if (mixpanel != null) {
            // Called with the push token so Mixpanel can send this device notifications.
            mixpanel.getPeople().setPushRegistrationId(token);
        }
    }

    public static void deleteMixpanelPushToken(Context context) {
        MixpanelAPI mixpanel = mixpanel();
        if (mixpanel != null) {
            mixpanel.getPeople().clearPushRegistrationId();
        }
    }
}
