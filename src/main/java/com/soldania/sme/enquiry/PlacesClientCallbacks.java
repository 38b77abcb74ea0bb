/*
 * Reacts to the Google API client's connection state for the enquiry screen. A successful
 * connection makes the fragment redraw its map and fill its form, calling updateMap and populateUi
 * in that order. A suspension only reports its cause code through the log and a short toast on
 * landingActivity.
 */
package com.soldania.sme.enquiry;

import android.os.Bundle;
import android.widget.Toast;

import com.soldania.sme.util.ZinkaLog;
import com.google.android.gms.common.api.GoogleApiClient;

class PlacesClientCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final EnquireFragment fragment;

    PlacesClientCallbacks(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Once connected, calls updateMap with 2, then populateUi. A suspended connection is only
     * logged and shown in a toast; nothing here tries to reconnect.
     */
    public void onConnected(Bundle bundle) {
        ZinkaLog.info(EnquireFragment.LOG_TAG, "mGoogleApiClient: onConnected");
        this.fragment.updateMap(2);
        this.fragment.populateUi();
    }

    public void onConnectionSuspended(int cause) {
        ZinkaLog.error(EnquireFragment.LOG_TAG, "mGoogleApiClient: onConnectionSuspended : " + cause);
        Toast.makeText(this.fragment.landingActivity, "Google Client Connection Suspended: " + cause, Toast.LENGTH_SHORT).show();
    }
}
