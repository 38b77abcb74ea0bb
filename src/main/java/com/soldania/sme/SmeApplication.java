package com.soldania.sme;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * The application: holds the one Volley queue and the Mixpanel client every screen uses.
 */
public class SmeApplication extends Application {
    /**
     * When set, an accepted enquiry's reply is handled in place (the quoted rate is shown);
     * otherwise the user is only told the rate is under process.
     */
    public static final boolean TRIP_PLANNING = true;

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

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * A copy on every call: Mixpanel masks the flags of the ApplicationInfo it reads from the
     * application context (MPConfig.getFlushInterval), which would otherwise change the app's own.
     */
    @Override
    public ApplicationInfo getApplicationInfo() {
        return new ApplicationInfo(super.getApplicationInfo());
    }

    public synchronized MixpanelAPI getMixpanel() {
        if (mixpanel == null) {
            mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        }
        return mixpanel;
    }
}
