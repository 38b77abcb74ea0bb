/*
 * Broadcast receiver that, for any intent it gets, starts GCMTokenFetchService while holding a
 * wake lock, so the device cannot sleep before that service begins.
 */
package com.soldania.sme;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.soldania.sme.service.GCMTokenFetchService;

/**
 * Starts the push token check wakefully; the service completes the wakeful intent.
 */
public class SyncCheckReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, GCMTokenFetchService.class));
    }
}
