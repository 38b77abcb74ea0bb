/* Stand-in for Play services' AutocompletePrediction (com.google.android.gms.location.places.AutocompletePrediction), not served here: one place of stubs/places.json matching the typed text. */
package com.google.android.gms.location.places;

public class AutocompletePrediction {
    private final String placeId;
    private final String description;

    AutocompletePrediction(String placeId, String description) {
        this.placeId = placeId;
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getDescription() {
        return description;
    }
}
