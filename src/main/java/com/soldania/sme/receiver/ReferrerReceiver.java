/*
 * Turns the install referrer string delivered to the app into campaign data: the string is split
 * into URL-decoded key/value pairs, the five utm keys are picked out, each one present is saved in
 * the appPrefs preferences under its own key, and a REFERRER INFO event is logged with them. An
 * UnsupportedEncodingException aborts the whole handling, so nothing is saved or logged for that
 * referrer.
 */
package com.soldania.sme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gets the Referrer data from Google Play referrer tracking
 */
public class ReferrerReceiver extends BroadcastReceiver {

    private static final String logTag = ReferrerReceiver.class.getName();
    /**
     * The order here only sets the order of logging and saving; each key maps to one field of the
     * campaign data.
     */
    private final String[] utmKeys = new String[]{"utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content"};

    @Override
    public void onReceive(Context context, Intent intent) {
        ZinkaLog.info(logTag,"Alex: onReceive - " + intent);
        String referrer = intent.getStringExtra("referrer");
        try {
            Map<String, String> referrerMap = parseReferrer(referrer);
            SharedPreferences appPrefs = context.getSharedPreferences("com.soldania.sme.appPrefs", Context.MODE_PRIVATE);
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            // The device id stays null when the telephony service is unavailable.
            String imei = null;
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
            EventData eventData = new EventData(null, imei, null, 0, Util.now());
            String source = null, sourceType = null, medium = null, keyword = null, content = null;
            SharedPreferences.Editor editor = appPrefs.edit();
            for(String utmKey : utmKeys) {
                String value = referrerMap.get(utmKey);
                if (value != null) {
                    ZinkaLog.info(logTag, "Alex: sourceType - " + utmKey + " source - "+value);
                    // utm_campaign fills the sourceType slot and utm_source the source slot of
                    // setCampaignData.
                    if (utmKey.equals("utm_campaign")) {
                        sourceType = value;
                    } else if (utmKey.equals("utm_source")) {
                        source = value;
                    } else if (utmKey.equals("utm_medium")) {
                        medium = value;
                    } else if (utmKey.equals("utm_term")) {
                        keyword = value;
                    } else if (utmKey.equals("utm_content")) {
                        content = value;
                    }
                    editor.putString(utmKey, value);
                }
            }
            eventData.setCampaignData(sourceType, source, medium, keyword, content);
            EventLogger.logEvent("LOGIN ACTIVITY", "REFERRER INFO", eventData);
            // The event is logged before the saved values are applied, and apply writes them
            // asynchronously.
            editor.apply();
        }
        catch (UnsupportedEncodingException e) {
            ZinkaLog.error(logTag, e.getMessage());
        }
    }

    /**
     * Parses a query-style string into an insertion-ordered map; for
     * "utm_source=a%20b&x&utm_medium=cpc" the segment "x" has no "=" and is skipped, giving
     * {utm_source="a b", utm_medium="cpc"}. A null referrer yields an empty map, which leads to an
     * event with every campaign field null.
     */
    public static Map<String, String> parseReferrer(String referrer) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<String, String>();
        if (referrer == null) {
            return queryPairs;
        }
        for (String pair : referrer.split("&")) {
            int idx = pair.indexOf("=");
            // A segment without a value is skipped.
            if (idx < 0) {
                continue;
            }
            // Only the first "=" splits, so "k=a=b" gives the value "a=b"; a repeated key keeps
            // its first position but takes the later value.
            queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryPairs;
    }
}
