package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Type token so Gson can handle PlaceAutocomplete[] values.
 */
class EnquireFragment$33 extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment fragment;

    EnquireFragment$33(EnquireFragment fragment) {
        this.fragment = fragment;
    }
}
