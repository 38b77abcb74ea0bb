package com.soldania.sme.enquiry;

class EnquireFragment$8$1 implements Runnable {
    final EnquireFragment$8 owner;
    final String query;

    EnquireFragment$8$1(EnquireFragment$8 owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        // Fetches suggestions for the query, then code 1 asks endHandler to refresh the list.
        owner.fragment.endSuggestions = owner.fragment.endPlacesLoader.getAutoCompleteList(query);
        owner.fragment.endHandler.sendEmptyMessage(1);

        owner.fragment.landingActivity.runOnUiThread(new EnquireFragment$8$1$1(this));
    }
}
