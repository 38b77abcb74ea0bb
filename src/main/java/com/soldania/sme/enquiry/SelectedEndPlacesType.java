/*
 * Gives Gson the PlaceAutocomplete[] type through a subclassed TypeToken, and keeps the
 * SelectedPlaceUpdate that created it as parent.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;

// Gson type for parsing an array of places
class SelectedEndPlacesType extends TypeToken<PlaceAutocomplete[]> {
    final SelectedPlaceUpdate parent;

    /**
     * Same type as SelectedStartPlacesType. The subclass declaration carries PlaceAutocomplete[] for
     * Gson at runtime.
     */
    SelectedEndPlacesType(SelectedPlaceUpdate parent) {
        super();
        this.parent = parent;
    }
}
