/*
 * Background query task that StartPlaceWatcher posts after its debounce. It stores the suggestion
 * list on the fragment and triggers the list refresh and the spinner.
 */
package com.soldania.sme.enquiry;

class StartPlaceLookup implements Runnable {
    final StartPlaceWatcher owner;
    final String query;

    StartPlaceLookup(StartPlaceWatcher owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        // Fetches suggestions for the query, then code 1 asks startHandler to refresh the list.
        owner.fragment.startSuggestions = owner.fragment.startPlacesLoader.getAutoCompleteList(query);
        owner.fragment.startHandler.sendEmptyMessage(1);
        owner.fragment.landingActivity.runOnUiThread(new ShowStartProgress(this));
    }
}
