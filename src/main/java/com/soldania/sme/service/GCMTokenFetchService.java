/*
 * Makes sure the server knows this device's GCM token: on creation it stops at once if a token is
 * already stored, otherwise it starts the background fetch task, which calls sendTokenToServer
 * with the new token. That method posts the session key and token to the updateGCM endpoint and
 * stores the token only after the server accepts it, so a failed update leaves no token saved and
 * the next run fetches again. Every outcome of the update ends in stopSelf.
 */
package com.soldania.sme.service;

import android.content.Intent;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soldania.sme.BaseService;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.SyncCheckReceiver;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import org.json.JSONObject;

public class GCMTokenFetchService extends BaseService {
    static final String logTag = GCMTokenFetchService.class.getName();
    /**
     * Cancelled in onDestroy, so a fetch still running when the service stops does not go on to
     * send its token.
     */
    private GCMTokenFetchService$FetchGCMTokenTask fetchTask;
    UserSessionProvider userSessionProvider;

    public GCMTokenFetchService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZinkaLog.info(logTag, "Alex: OnCreate");
        fetchTask = null;
        userSessionProvider = UserSessionProvider.getInstance(this);

        // A stored token means the server was already updated, so the service stops without
        // fetching.
        if(userSessionProvider.getGcmToken() == null) {
            if (fetchTask == null) {
                fetchTask = new GCMTokenFetchService$FetchGCMTokenTask(this);
                fetchTask.execute((Void[]) null);
            } else {
                ZinkaLog.error(logTag, "Alex: fetchGCMTask already running. Cancelling");
                fetchTask.cancel(true);
                this.stopSelf();
            }
        }
        else
        {
            ZinkaLog.info(logTag, "Alex: GCM Key already available stopping");
            this.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        acquireLocks();
        // Null intents, which START_STICKY restarts can deliver, are skipped before
        // completeWakefulIntent.
        if (intent != null)
            SyncCheckReceiver.completeWakefulIntent(intent);
        return START_STICKY;
    }

    public void sendTokenToServer(final String token) {

        ZinkaLog.info(logTag, "Alex: sendGCMToServer");

        try {
            // Without a login there is no session key to send, so the service stops before any
            // request.
            if(!userSessionProvider.isLoggedIn()) {
                ZinkaLog.error(logTag, "Alex: user not logged in");
                stopSelf();
                return;
            }
            // Push registration through EventLogger happens before, and whatever the outcome of,
            // the server update.
            if(token != null)
                EventLogger.registerForMixpanelPush(token);
            else
                ZinkaLog.error(logTag, "Alex, Token not yet available from token fetch service");
            JSONObject request = new JSONObject();
            request.put("session_key", userSessionProvider.getSession().session_key);
            // With a null token, org.json's put removes the gcm_key entry, so the request carries
            // only the session key.
            request.put("gcm_key", token);
            String url = ServerConfig.androidBaseUrl + "/updateGCM";

            JsonObjectRequest updateGCMRequest = new JsonObjectRequest(url, request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ZinkaLog.info(logTag, "Alex: Update GCM Success Response received " + response.toString());
                            ZinkaLog.info(logTag, "Alex: GCM token = " + token);
                            // Only a successful response saves the token and the check time; the
                            // stored token is what makes onCreate skip fetching next time.
                            userSessionProvider.setLastCheckTime(Util.now());
                            userSessionProvider.saveGcmToken(token);
                            stopSelf();
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            ZinkaLog.error(logTag, "Alex: Error updating GCM token 1");
                            stopSelf();
                        }
                    });

            // No cache for this request
            updateGCMRequest.setShouldCache(false);

            // A negative retry count leaves Volley no retry after the first attempt, so any
            // failure goes straight to the error listener and the service stops.
            updateGCMRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1f));
            SmeApplication.getInstance().getRequestQueue().add(updateGCMRequest).setTag(this);
        }
        catch (Exception e) {
            // Errors while building or queueing the request also stop the service.
            ZinkaLog.error(logTag, "Alex: Error updating GCM token 2");
            e.printStackTrace();
            this.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        ZinkaLog.info(logTag, "Alex: onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
