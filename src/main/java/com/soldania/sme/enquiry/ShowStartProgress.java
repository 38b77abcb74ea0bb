/*
 * A UI-thread task that shows the start-location spinner. StartPlaceLookup posts it, and
 * StartSuggestionsUpdate hides the spinner again.
 */
package com.soldania.sme.enquiry;

import android.view.View;

class ShowStartProgress implements Runnable {
    final StartPlaceLookup owner;

    ShowStartProgress(StartPlaceLookup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Shows the start spinner; it is posted via runOnUiThread so the view is touched on the UI
        // thread.
        owner.owner.fragment.startProgress.setVisibility(View.VISIBLE);
    }
}
