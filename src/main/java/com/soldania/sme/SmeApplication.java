/*
 * Application object that stores itself in a static field when created, then builds the shared
 * Volley queue and Mixpanel client the first time each is asked for. Creation also loads the saved
 * session before any screen starts.
 */
package com.soldania.sme;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * The application: holds the one Volley queue and the Mixpanel client every screen uses.
 */
public class SmeApplication extends Application {

    private static SmeApplication instance;
    private RequestQueue requestQueue;
    private MixpanelAPI mixpanel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Restores the endpoints of the saved session into ServerConfig.
        UserSessionProvider.getInstance(this);
    }

    public static SmeApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so that callers racing on the first use get one shared queue, not one each.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public synchronized MixpanelAPI getMixpanel() {
        if (mixpanel == null) {
            mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        }
        return mixpanel;
    }
}
