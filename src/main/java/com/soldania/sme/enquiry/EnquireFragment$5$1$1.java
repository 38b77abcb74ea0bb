package com.soldania.sme.enquiry;

import android.view.View;

class EnquireFragment$5$1$1 implements Runnable {
    final EnquireFragment$5$1 owner;

    EnquireFragment$5$1$1(EnquireFragment$5$1 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Shows the start spinner; it is posted via runOnUiThread so the view is touched on the UI
        // thread.
        owner.owner.fragment.startProgress.setVisibility(View.VISIBLE);
    }
}
