/*
 * Dialog button listener that closes the dialog passed to onClick rather than any dialog held by
 * its fragment.
 */
package com.soldania.sme.enquiry;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the button index is ignored.
 */
class AlertDismissListener implements DialogInterface.OnClickListener {
    final EnquireFragment fragment;

    AlertDismissListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
