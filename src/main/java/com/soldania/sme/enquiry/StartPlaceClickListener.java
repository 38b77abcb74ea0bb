/*
 * Handles a tap on a start-location suggestion. It saves the suggestion into slot 0 of the
 * fragment's selectedPlaces, stores the array as JSON under LOCS, moves focus to the end field and
 * redraws the map. It then queues StartDetailsLookup on startCallbackHandler to fetch the full
 * details.
 */
package com.soldania.sme.enquiry;

import android.view.View;
import android.widget.AdapterView;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.Gson;

class StartPlaceClickListener implements AdapterView.OnItemClickListener {
    final EnquireFragment fragment;

    StartPlaceClickListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int adapterPosition, long id) {
        // The choice is saved to the start slot before the details lookup, so it persists even if
        // that lookup fails.
        final PlaceAutocomplete autocomplete = (PlaceAutocomplete) listView.getItemAtPosition(adapterPosition);
        // selectedPlaces must already have at least one slot; the tapped item replaces any earlier
        // start.
        fragment.selectedPlaces[0] = autocomplete;
        fragment.enquirePrefs.edit().putString("LOCS", new Gson().toJson(fragment.selectedPlaces)).apply();
        fragment.endLocationInput.requestFocus();
        fragment.updateMap(0);

        // Issue async query for details for place selected.
        fragment.startCallbackHandler.removeCallbacksAndMessages(null);
        // Older pending lookups are dropped first. A delay of 0 still runs on the handler's
        // looper, not inline.
        fragment.startCallbackHandler.postDelayed(new StartDetailsLookup(this, autocomplete), 0);


    }
}
