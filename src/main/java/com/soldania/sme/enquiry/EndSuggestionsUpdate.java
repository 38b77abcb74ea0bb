/*
 * Runnable that moves fragment.endSuggestions into the end places adapter and hides the end
 * progress spinner. It touches views, so it has to run on the UI thread.
 */
package com.soldania.sme.enquiry;

import android.view.View;

import com.soldania.sme.util.ZinkaLog;

class EndSuggestionsUpdate implements Runnable {
    final EnquireFragment fragment;

    EndSuggestionsUpdate(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Null or empty suggestions invalidate the adapter instead of replacing its places. The
        // spinner is hidden either way.
        if (fragment.endSuggestions != null && fragment.endSuggestions.size() > 0) {
            ZinkaLog.info(EnquireFragment.LOG_TAG, "notifyDataSetChanged");
            fragment.endPlacesAdapter.setPlaces(fragment.endSuggestions);
            fragment.endPlacesAdapter.notifyDataSetChanged();
        } else {
            ZinkaLog.info(EnquireFragment.LOG_TAG, "notifyDataSetInvalidated");
            // The adapter's places are not replaced here; its observers are only told that the
            // current data is no longer valid.
            fragment.endPlacesAdapter.notifyDataSetInvalidated();
        }
        fragment.endProgress.setVisibility(View.GONE);
    }
}
