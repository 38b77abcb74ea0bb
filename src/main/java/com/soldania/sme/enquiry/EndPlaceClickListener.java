/*
 * Click listener for the end location suggestions. It takes the clicked PlaceAutocomplete, stores
 * and saves it, hides the keyboard, redraws the map, then posts a details fetch on
 * endCallbackHandler.
 */
package com.soldania.sme.enquiry;

import android.view.View;
import android.widget.AdapterView;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.soldania.sme.util.Util;
import com.google.gson.Gson;

class EndPlaceClickListener implements AdapterView.OnItemClickListener {
    final EnquireFragment fragment;

    EndPlaceClickListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // Retrieving the selected suggestion from the ListView
        final PlaceAutocomplete autocomplete = (PlaceAutocomplete) parent.getItemAtPosition(position);

        // Slot 1 takes the picked suggestion, and the whole array is saved as JSON under "LOCS",
        // so the choice persists before its details arrive.
        fragment.selectedPlaces[1] = autocomplete;

        Gson gson = new Gson();
        fragment.enquirePrefs.edit().putString("LOCS", gson.toJson(fragment.selectedPlaces)).apply();

        Util.hideKeyboard(fragment.getActivity());

        // The map is redrawn with the bare suggestion at once. The fetched details reach the
        // fragment later through EndDetailsHandler.
        fragment.updateMap(1);

        // Drops any fetch or message still queued from an earlier pick before this selection's
        // fetch is posted.
        fragment.endCallbackHandler.removeCallbacksAndMessages(null);

        // Fetch the details of the selected place and hand them to the handler
        fragment.endCallbackHandler.postDelayed(new EndDetailsLookup(this, autocomplete), 0);


    }
}
