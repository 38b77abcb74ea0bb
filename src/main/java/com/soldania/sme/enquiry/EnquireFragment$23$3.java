package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

// Gson type for parsing an array of places
class EnquireFragment$23$3 extends TypeToken<PlaceAutocomplete[]> {
    final EnquireFragment$23 parent;

    /**
     * Same type as EnquireFragment$23$1. The subclass declaration carries PlaceAutocomplete[] for
     * Gson at runtime.
     */
    EnquireFragment$23$3(EnquireFragment$23 enquireFragment_23) {
        super();
        this.parent = enquireFragment_23;
    }
}
