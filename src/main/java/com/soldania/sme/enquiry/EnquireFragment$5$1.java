package com.soldania.sme.enquiry;

class EnquireFragment$5$1 implements Runnable {
    final EnquireFragment$5 owner;
    final String query;

    EnquireFragment$5$1(EnquireFragment$5 owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        // Fetches suggestions for the query, then code 1 asks startHandler to refresh the list.
        owner.fragment.startSuggestions = owner.fragment.startPlacesLoader.getAutoCompleteList(query);
        owner.fragment.startHandler.sendEmptyMessage(1);
        owner.fragment.landingActivity.runOnUiThread(new EnquireFragment$5$1$1(this));
    }
}
