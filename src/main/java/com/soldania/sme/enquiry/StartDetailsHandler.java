/*
 * Receives the results of a start-place details lookup on the given looper and routes them into
 * the enquiry fragment. A resolved place goes to onPlaceSelected for the start position, and an
 * error text goes to showMessage.
 */
package com.soldania.sme.enquiry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.soldania.sme.util.ZinkaLog;

class StartDetailsHandler extends Handler {
    final EnquireFragment fragment;

    /**
     * handleMessage runs on the thread of the looper passed in.
     */
    StartDetailsHandler(EnquireFragment enquireFragment, Looper looper) {
        super(looper);
        this.fragment = enquireFragment;
    }

    /**
     * A message with what 1 carries a PlaceAutocomplete, which is passed to onPlaceSelected with
     * 3. What 2 carries a String to show. Other codes are ignored.
     */
    public void handleMessage(Message message) {
        ZinkaLog.info(EnquireFragment.LOG_TAG, "handleMessage :" + message.what);
        switch (message.what) {
            case 1:
                // The cast accepts null, so a code 1 message with no obj passes null on to
                // onPlaceSelected.
                this.fragment.onPlaceSelected(3, (PlaceAutocomplete) message.obj);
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
