/*
 * Handler that receives the fetched details of the end place and passes them to the fragment's
 * onPlaceSelected, or passes an error text to showMessage. Its looper decides which thread the
 * fragment methods run on.
 */
package com.soldania.sme.enquiry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.soldania.sme.util.ZinkaLog;

class EndDetailsHandler extends Handler {
    final EnquireFragment fragment;

    /**
     * handleMessage runs on the thread of the looper passed in.
     */
    EndDetailsHandler(EnquireFragment enquireFragment, Looper looper) {
        super(looper);
        this.fragment = enquireFragment;
    }

    /**
     * Same as the other place handler, except that selections go to onPlaceSelected with 4. What 2
     * shows its String, and other codes are ignored.
     */
    public void handleMessage(Message message) {
        ZinkaLog.info(EnquireFragment.LOG_TAG, "handleMessage :" + message.what);
        switch (message.what) {
            case 1:
                // EndDetailsLookup also sends a what 1 message with no obj, so this call runs a
                // second time with null right after the real details.
                this.fragment.onPlaceSelected(4, (PlaceAutocomplete) message.obj);
                return;
            case 2:
                message.getData();
                this.fragment.showMessage((String) message.obj);
                return;
            default:
                return;
        }
    }
}
