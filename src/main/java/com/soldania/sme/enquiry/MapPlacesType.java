/*
 * Pairs a Gson type token for PlaceAutocomplete arrays with a reference to the enquiry fragment
 * that created it.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Type token so Gson can handle PlaceAutocomplete[] values.
 */
class MapPlacesType extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment fragment;

    MapPlacesType(EnquireFragment fragment) {
        this.fragment = fragment;
    }
}
