/*
 * Text watcher on the end location field. It turns typing into autocomplete lookups and clears the
 * end place when the field is emptied. Only afterTextChanged does anything.
 */
package com.soldania.sme.enquiry;

import android.text.Editable;
import android.text.TextWatcher;

import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

class EndPlaceWatcher implements TextWatcher {
    final EnquireFragment fragment;

    EndPlaceWatcher(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null and empty text both take the clearing branch below.
        if ((s != null) && !s.toString().isEmpty()) {
            final String query = s.toString();
            // Every edit drops all pending lookups and messages and waits 150 ms. Only a pause of
            // 150 ms or more starts a query.
            fragment.endHandler.removeCallbacksAndMessages(null);
            // Example: typing "Pu" and then "Pun" 100 ms later cancels the first lookup, so only
            // "Pun" is queried, 150 ms after the last key.
            fragment.endHandler.postDelayed(new EndPlaceLookup(this, query), 150);
        } else {
            // Clearing the text empties the end slot, saves it, and redraws the map.
            fragment.selectedPlaces[1] = null;
            fragment.enquirePrefs.edit().putString("LOCS", new Gson().toJson(fragment.selectedPlaces)).apply();
            ZinkaLog.info(EnquireFragment.LOG_TAG, "End location removed updateMap");
            fragment.updateMap(1);
        }

    }
}
