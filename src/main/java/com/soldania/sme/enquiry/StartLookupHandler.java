/*
 * Brings background suggestion lookups back to the fragment. StartPlaceLookup sends code 1 after
 * filling startSuggestions, and this handler then asks the fragment to refresh the slot 0 results.
 */
package com.soldania.sme.enquiry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldania.sme.util.ZinkaLog;

/**
 * Handler on the given looper. Code 1 refreshes results for slot 0, and code 2 shows msg.obj,
 * which must be a String. Other codes are ignored.
 */
class StartLookupHandler extends Handler {
    final EnquireFragment fragment;

    StartLookupHandler(EnquireFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        ZinkaLog.info(EnquireFragment.LOG_TAG, "handleMessage :" + msg.what);
        switch (msg.what) {
            case 1:
                fragment.updateResults(0);
                break;

            case 2:
                // A non-String obj throws ClassCastException here, while a null obj is passed on
                // as null.
                String message = (String) msg.obj;
                fragment.showMessage(message);
                break;
        }
    }
}
