/*
 * Binds a Gson type token for PlaceAutocomplete arrays to the enquiry fragment that created it;
 * the token adds no behaviour of its own.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Lets Gson read and write the PlaceAutocomplete[] type.
 */
class RateAvailablePlacesType extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment fragment;

    RateAvailablePlacesType(EnquireFragment fragment) {
        this.fragment = fragment;
    }
}
