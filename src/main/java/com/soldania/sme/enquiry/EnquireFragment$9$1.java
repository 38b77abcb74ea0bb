package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;

class EnquireFragment$9$1 implements Runnable {
    final EnquireFragment$9 listener;
    final PlaceAutocomplete autocomplete;

    EnquireFragment$9$1(EnquireFragment$9 listener, PlaceAutocomplete autocomplete) {
        this.listener = listener;
        this.autocomplete = autocomplete;
    }

    @Override
    public void run() {
        // The handler receives two messages with what 1: first the fetched details as obj, then
        // one whose obj is null.
        PlaceAutocomplete place = listener.fragment.endPlacesLoader.getPlaceDetails(autocomplete.place_id, listener.fragment.endCallbackHandler, autocomplete);
        listener.fragment.endCallbackHandler.obtainMessage(1, 0, 0, place).sendToTarget();
        listener.fragment.endCallbackHandler.sendEmptyMessage(1);
    }
}
