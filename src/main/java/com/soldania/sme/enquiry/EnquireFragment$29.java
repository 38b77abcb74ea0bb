package com.soldania.sme.enquiry;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the button index is ignored.
 */
class EnquireFragment$29 implements DialogInterface.OnClickListener {
    final EnquireFragment fragment;

    EnquireFragment$29(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
