/*
 * A UI-thread task that makes the end-location progress spinner visible, reaching the fragment
 * through the owner of its EndPlaceLookup owner.
 */
package com.soldania.sme.enquiry;

import android.view.View;

class ShowEndProgress implements Runnable {
    final EndPlaceLookup owner;

    ShowEndProgress(EndPlaceLookup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Shows the end spinner; runOnUiThread keeps this view change on the UI thread.
        owner.owner.fragment.endProgress.setVisibility(View.VISIBLE);
    }
}
