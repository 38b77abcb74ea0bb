/*
 * UI-thread task that pushes the fragment's latest startSuggestions into startPlacesAdapter and
 * hides the start spinner, so a list fetched in the background appears in the dropdown.
 */
package com.soldania.sme.enquiry;

import android.view.View;

import com.soldania.sme.util.ZinkaLog;

class StartSuggestionsUpdate implements Runnable {
    final EnquireFragment fragment;

    StartSuggestionsUpdate(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Null or empty suggestions invalidate the adapter instead of replacing its places. The
        // spinner is hidden either way.
        if (fragment.startSuggestions != null && fragment.startSuggestions.size() > 0) {
            ZinkaLog.info(EnquireFragment.LOG_TAG, "notifyDataSetChanged");
            fragment.startPlacesAdapter.setPlaces(fragment.startSuggestions);
            fragment.startPlacesAdapter.notifyDataSetChanged();
        } else {
            ZinkaLog.info(EnquireFragment.LOG_TAG, "notifyDataSetInvalidated");
            // Invalidating leaves the previous places in the adapter and only tells its observers
            // that the data is no longer valid.
            fragment.startPlacesAdapter.notifyDataSetInvalidated();
        }
        fragment.startProgress.setVisibility(View.GONE);
    }
}
