package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Lets Gson read and write the PlaceAutocomplete[] type.
 */
class EnquireFragment$28 extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment fragment;

    EnquireFragment$28(EnquireFragment fragment) {
        this.fragment = fragment;
    }
}
