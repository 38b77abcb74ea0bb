/*
 * Background task that fetches full details for a tapped start suggestion through
 * startPlacesLoader and hands the result to startCallbackHandler as a message.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;

class StartDetailsLookup implements Runnable {
    final StartPlaceClickListener owner;
    final PlaceAutocomplete autocomplete;

    StartDetailsLookup(StartPlaceClickListener owner, PlaceAutocomplete autocomplete) {
        this.owner = owner;
        this.autocomplete = autocomplete;
    }

    @Override
    public void run() {
        // The handler and the original suggestion are passed along with the place id, and the
        // returned place is what is sent below.
        PlaceAutocomplete place = owner.fragment.startPlacesLoader.getPlaceDetails(autocomplete.place_id, owner.fragment.startCallbackHandler, autocomplete);
        // startCallbackHandler gets two code 1 messages: the first carries the place in obj, the
        // second carries none.
        owner.fragment.startCallbackHandler.obtainMessage(1, 0, 0, place).sendToTarget();
        owner.fragment.startCallbackHandler.sendEmptyMessage(1);
    }
}
