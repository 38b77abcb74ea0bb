/*
 * Handles a GCM registration token refresh by clearing the saved token, removing the Mixpanel push
 * token, and starting GCMTokenFetchService through SyncCheckReceiver.startWakefulService, which
 * holds a wake lock while the service starts.
 */
package com.soldania.sme.gcm;

import android.content.Intent;

import com.soldania.sme.SyncCheckReceiver;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.service.GCMTokenFetchService;
import com.soldania.sme.util.ZinkaLog;
import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Handles refreshes of the GCM registration token.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    public static final String TAG = MyInstanceIDListenerService.class.getSimpleName();
    /**
     * Called when the GCM token has changed in the background.
     */
    @Override
    public void onTokenRefresh() {

        ZinkaLog.debug(TAG, "Kiran: onTokenRefresh");
        UserSessionProvider userSessionProvider = UserSessionProvider.getInstance(this);
        // The saved token is cleared before the fetch starts, so no stale token stays stored while
        // the new one is requested.
        userSessionProvider.saveGcmToken(null);

        EventLogger.deleteMixpanelPushToken(this);

        Intent intent = new Intent(this, GCMTokenFetchService.class);
        SyncCheckReceiver.startWakefulService(this, intent);
    }
}
