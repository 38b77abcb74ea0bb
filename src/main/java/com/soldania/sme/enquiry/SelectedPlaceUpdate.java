/*
 * Carries one place choice through to storage and the screen. It reloads the saved route array
 * from enquirePrefs under LOCS, overwrites one slot with the chosen place, and writes the whole
 * array back as JSON. It then posts two UI-thread tasks in order: the first fills the matching
 * text field and moves focus on, and the second refreshes the map. The fragment's selectedPlaces
 * array and the LOCS key are also written by StartPlaceWatcher and StartPlaceClickListener.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Stores a picked place into one slot of the saved route: position 3 sets the start (slot 0),
 * position 4 the end (slot 1).
 */
class SelectedPlaceUpdate implements Runnable {
    final EnquireFragment fragment;
    /**
     * The value 3 picks the start slot and 4 the end slot; run ignores every other value.
     */
    final int position;
    final PlaceAutocomplete location;

    SelectedPlaceUpdate(EnquireFragment fragment, int position, PlaceAutocomplete location) {
        this.fragment = fragment;
        this.position = position;
        this.location = location;
    }

    @Override
    public void run() {
        // Any other position does nothing, and so does a null location.
        switch (position) {
            case 3:
                if (location != null) {
                    // Reloads the saved array first so the write keeps the other slot's stored
                    // value.
                    String selectedPlacesJson = fragment.enquirePrefs.getString("LOCS", null);
                    if (selectedPlacesJson != null && !selectedPlacesJson.isEmpty()) {
                        // The anonymous subclass captures PlaceAutocomplete[] for Gson. When LOCS
                        // is missing or empty, the in-memory selectedPlaces is kept as it is.
                        Type placeListType = new TypeToken<PlaceAutocomplete[]>(){}.getType();
                        fragment.selectedPlaces = new Gson().fromJson(selectedPlacesJson, placeListType);
                    }

                    // selectedPlaces must hold at least two entries, or this index throws.
                    fragment.selectedPlaces[0] = location;
                    fragment.enquirePrefs.edit().putString("LOCS", new Gson().toJson(fragment.selectedPlaces)).apply();
                    // Text and focus changes go through runOnUiThread, so this runnable may run on
                    // any thread.
                    fragment.landingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.startLocationInput.setText(location.descreption);
                            fragment.endLocationInput.requestFocus();
                        }
                    });
                    // This is posted after the text task, so on the UI thread the start field is
                    // filled before updateMap(0) redraws.
                    fragment.landingActivity.runOnUiThread(new StartPlaceMapUpdate(this));
                }


                break;
            // This case mirrors case 3 for the end slot: it writes slot 1, fills the end field and
            // moves focus to the ship date field.
            case 4:
                if (location != null) {

                    String selectedPlacesJson = fragment.enquirePrefs.getString("LOCS", null);
                    if (selectedPlacesJson != null && !selectedPlacesJson.isEmpty()) {
                        Type placeListType = new TypeToken<PlaceAutocomplete[]>(){}.getType();
                        fragment.selectedPlaces = new Gson().fromJson(selectedPlacesJson, placeListType);
                    }

                    // Slot 1 has the same two-entry requirement; a reloaded array of length one
                    // would throw here.
                    fragment.selectedPlaces[1] = location;
                    fragment.enquirePrefs.edit().putString("LOCS", new Gson().toJson(fragment.selectedPlaces)).apply();
                    fragment.landingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.endLocationInput.setText(location.descreption);
                            fragment.shipDateInput.requestFocus();
                        }
                    });
                    // This is queued after the end text task on the same UI thread, so the end
                    // field is already filled when the map update runs.
                    fragment.landingActivity.runOnUiThread(new EndPlaceMapUpdate(this));
                }
                break;
        }
    }
}
