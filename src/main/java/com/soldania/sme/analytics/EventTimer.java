/*
 * Times analytics events through the Mixpanel client: startTrack starts a timer for an event name,
 * and a later stopTrack with the same name sends that event with page, session, user id and mobile
 * number properties. Both methods share one static client and, while it is null, only log an
 * error.
 */
package com.soldania.sme.analytics;

import com.soldania.sme.SmeApplication;
import com.soldania.sme.util.ZinkaLog;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTimer {
    public static final String TAG = EventTimer.class.getName();
    /**
     * Looked up once, when the class loads.
     */
    public static MixpanelAPI mixpanel = SmeApplication.getInstance().getMixpanel();

    public static void startTrack(String eventName){
        if (mixpanel != null) {
            mixpanel.timeEvent(eventName);
        } else{
            ZinkaLog.error(TAG, "Alex: Error timing mixpanel event");
        }
    }

    /**
     * data must not be null, because its fields are read directly. The pageType, session, id and
     * mobile number are always sent, even if some are null.
     */
    public static void stopTrack(String eventName, String pageType, EventData data){
        if (mixpanel != null){

            JSONObject props = new JSONObject();
            // Building props and calling track share one try, so a failed put skips the event
            // entirely.
            try {
                props.put("Page Type", pageType);
                props.put("User Session", data.sessionID);
                props.put("User Id", String.valueOf(data.id));
                props.put("Mobile Num", data.mob1);
                mixpanel.track(eventName, props);
            } catch(JSONException e) {
                ZinkaLog.info(TAG, "Alex: Unable to add properties to JSONObject" + e);
            }

        } else{
            ZinkaLog.error(TAG, "Alex: Error timing mixpanel event");

        }
    }
}
