package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Captures PlaceAutocomplete[] for Gson deserialization of that array.
 */
class EnquireFragment$37 extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment fragment;

    EnquireFragment$37(EnquireFragment fragment) {
        this.fragment = fragment;
    }
}
