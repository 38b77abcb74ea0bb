/*
 * Subclassing TypeToken lets Gson read the type argument back through getType. The owner field
 * only ties the token to the EnquiryResponseListener that creates it.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

/**
 * Captures the PlaceAutocomplete[] type used below to parse saved LOCS.
 */
class EnquiryEventPlacesType extends TypeToken<PlaceAutocomplete[]> {
    final EnquiryResponseListener owner;

    EnquiryEventPlacesType(EnquiryResponseListener owner) {
        this.owner = owner;
    }
}
