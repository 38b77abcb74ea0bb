/*
 * A Gson PlaceAutocomplete[] type token that holds a reference to the enquiry fragment that
 * created it.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps the PlaceAutocomplete[] type so Gson can rebuild that array.
 */
class SubmitPlacesType extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment fragment;

    SubmitPlacesType(EnquireFragment fragment) {
        this.fragment = fragment;
    }
}
