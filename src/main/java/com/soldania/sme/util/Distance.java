/*
 * Gets metres from Location.distanceBetween and rounds the kilometres half up: 148400 m is 148.4,
 * shown as "148 km", and 499 m shows "0 km".
 */
package com.soldania.sme.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distance between two points as the text the enquiry and order screens show, e.g. "148 km".
 */
public class Distance {

    public static String getDistance(LatLng start, LatLng end) {
        float[] results = new float[1];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return Math.round(results[0] / 1000) + " km";
    }
}
