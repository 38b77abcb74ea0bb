package com.soldania.sme.enquiry;

import android.view.View;

class EnquireFragment$8$1$1 implements Runnable {
    final EnquireFragment$8$1 owner;

    EnquireFragment$8$1$1(EnquireFragment$8$1 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Shows the end spinner; runOnUiThread keeps this view change on the UI thread.
        owner.owner.fragment.endProgress.setVisibility(View.VISIBLE);
    }
}
