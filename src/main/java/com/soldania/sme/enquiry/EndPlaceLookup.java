/*
 * Runnable that EndPlaceWatcher posts after a pause in typing. It fetches autocomplete suggestions
 * for the query on endHandler's thread, stores them in the fragment and has the UI thread run
 * ShowEndProgress.
 */
package com.soldania.sme.enquiry;

class EndPlaceLookup implements Runnable {
    final EndPlaceWatcher owner;
    final String query;

    EndPlaceLookup(EndPlaceWatcher owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        // Fetches suggestions for the query, then code 1 asks endHandler to refresh the list.
        owner.fragment.endSuggestions = owner.fragment.endPlacesLoader.getAutoCompleteList(query);
        owner.fragment.endHandler.sendEmptyMessage(1);

        owner.fragment.landingActivity.runOnUiThread(new ShowEndProgress(this));
    }
}
