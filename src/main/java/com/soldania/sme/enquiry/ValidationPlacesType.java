/*
 * Gson reads the PlaceAutocomplete array type from this subclass's generic superclass. The
 * fragment passed in is only stored.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Captures PlaceAutocomplete[] for Gson deserialization of that array.
 */
class ValidationPlacesType extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment fragment;

    ValidationPlacesType(EnquireFragment fragment) {
        this.fragment = fragment;
    }
}
