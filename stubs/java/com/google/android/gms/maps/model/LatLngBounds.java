/* Stand-in for Play services maps' LatLngBounds (com.google.android.gms.maps.model.LatLngBounds), not served here. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        // Bounds crossing the 180° meridian contain nothing here; the maps class wraps around
        // them.
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
    }
}
