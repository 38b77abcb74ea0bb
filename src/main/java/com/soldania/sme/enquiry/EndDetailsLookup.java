/*
 * Runnable that EndPlaceClickListener posts on endCallbackHandler. It fetches the picked place's
 * details by place_id and reports them through that same handler. It runs on that handler's
 * looper, so that thread is busy until getPlaceDetails returns.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;

class EndDetailsLookup implements Runnable {
    final EndPlaceClickListener listener;
    final PlaceAutocomplete autocomplete;

    EndDetailsLookup(EndPlaceClickListener listener, PlaceAutocomplete autocomplete) {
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
