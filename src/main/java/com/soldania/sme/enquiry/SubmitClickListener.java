/*
 * Handles the submit button. After validation, it either sends the enquiry at once or first asks
 * for the user's details, depending on the session user's enquiry count and stored details.
 */
package com.soldania.sme.enquiry;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final EnquireFragment fragment;

    SubmitClickListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Submits only when validateInput passes. The details dialog opens only when
     * rate_enquiries_count is 0 and hasUserDetails is false; otherwise submitEnquiry runs with null.
     */
    public void onClick(View view) {
        if (this.fragment.validateInput()) {
            // For example, a first-time user with a count of 0 and no details gets the dialog,
            // while a count of 3 submits at once.
            if (this.fragment.sessionProvider.getUser().rate_enquiries_count != 0 || this.fragment.sessionProvider.hasUserDetails()) {
                this.fragment.submitEnquiry(null);
            } else {
                this.fragment.showUserDetailsDialog();
            }
        }
    }
}
