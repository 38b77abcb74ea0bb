/*
 * A Gson TypeToken for arrays of PlaceAutocomplete, created with the SelectedPlaceUpdate it
 * belongs to and kept as its parent.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

// Gson type for parsing an array of places
class SelectedStartPlacesType extends TypeToken<PlaceAutocomplete[]> {
    final SelectedPlaceUpdate parent;

    /**
     * Declaring this subclass lets TypeToken read PlaceAutocomplete[] at runtime for Gson.
     */
    SelectedStartPlacesType(SelectedPlaceUpdate parent) {
        super();
        this.parent = parent;
    }
}
