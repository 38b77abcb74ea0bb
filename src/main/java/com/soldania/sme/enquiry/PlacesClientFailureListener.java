/*
 * Handles a failed Google API client connection for the enquiry fragment. Every failure is logged
 * with its full ConnectionResult. The error code then chooses one of two fragment exits,
 * proceedToNext or notifyListener, and each is preceded by a Crashlytics report.
 */
package com.soldania.sme.enquiry;

import android.widget.Toast;

import com.soldania.sme.util.ZinkaLog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * On a failed Play services connection, an outdated services version still lets the flow continue.
 * Any other failure is shown and reported.
 */
class PlacesClientFailureListener implements GoogleApiClient.OnConnectionFailedListener {
    final EnquireFragment fragment;

    PlacesClientFailureListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
        ZinkaLog.error(EnquireFragment.LOG_TAG, "mGoogleApiClient: onConnectionFailed : " + connectionResult);
        // Error code 2 is ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED. In that case
        // proceedToNext runs instead of notifyListener.
        if (connectionResult.getErrorCode() == 2) {
            // The report is a non-fatal Throwable, so logging it does not stop the app. The return
            // that follows skips the toast and notifyListener.
            Crashlytics.logException(new Throwable("Google Play Service outdated"));
            this.fragment.proceedToNext();
            return;
        }
        // For any code other than 2, the user sees the result text in a short toast, Crashlytics
        // records it, and notifyListener hands control back.
        Toast.makeText(this.fragment.landingActivity, "Google Client Connection Failed: " + connectionResult, Toast.LENGTH_SHORT).show();
        Crashlytics.logException(new Throwable("Google Client Connection Failed: " + connectionResult));
        this.fragment.notifyListener();
    }
}
