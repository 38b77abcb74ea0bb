package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

// Gson type for parsing an array of places
class EnquireFragment$23$1 extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment$23 parent;

    /**
     * Declaring this subclass lets TypeToken read PlaceAutocomplete[] at runtime for Gson.
     */
    EnquireFragment$23$1(EnquireFragment$23 enquireFragment_23) {
        super();
        this.parent = enquireFragment_23;
    }
}
