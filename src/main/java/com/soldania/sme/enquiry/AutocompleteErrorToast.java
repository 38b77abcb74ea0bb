/*
 * Runnable that reports a failed place autocomplete: it logs the message, shows a short toast and
 * records a non-fatal error. It creates a toast, so it must be run on a thread with a Looper, such
 * as the UI thread.
 */
package com.soldania.sme.enquiry;

import android.widget.Toast;

import com.soldania.sme.R;
import com.soldania.sme.util.ZinkaLog;
import com.crashlytics.android.Crashlytics;

class AutocompleteErrorToast implements Runnable {
    final EnquireFragment fragment;
    final String message;

    AutocompleteErrorToast(EnquireFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        ZinkaLog.info(EnquireFragment.LOG_TAG, "showErrorToast : " + message);

        // The raw message reaches only the log and Crashlytics; the user sees a generic network
        // retry toast.
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.check_network_try_again), Toast.LENGTH_SHORT).show();
        // A new Throwable is created here so Crashlytics gets a stack trace along with the
        // message.
        Crashlytics.logException(new Throwable("Google Auto complete Error " + message));
    }
}
