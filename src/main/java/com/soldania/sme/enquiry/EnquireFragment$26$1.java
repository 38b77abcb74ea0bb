package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Captures the PlaceAutocomplete[] type used below to parse saved LOCS.
 */
class EnquireFragment$26$1 extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment$26 owner;

    EnquireFragment$26$1(EnquireFragment$26 owner) {
        this.owner = owner;
    }
}
