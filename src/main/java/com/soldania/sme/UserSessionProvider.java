/*
 * Keeps the logged-in user's session as Gson JSON in a private preferences file, behind a
 * process-wide singleton. Construction reads the stored session and, if a base URL was saved,
 * copies both saved endpoints into ServerConfig's static fields. Each save updates the in-memory
 * copy first, writes through with apply, and then calls every listener on the caller's thread. The
 * same file also holds the push token, last check time and enquiry flag, apart from the session.
 */
package com.soldania.sme;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.dto.ZinkaUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The logged-in user's session, kept in SharedPreferences, with the push token and a few flags.
 * Listeners are told whenever the session is saved or ended.
 */
public class UserSessionProvider {
    /** The session's role of the users who place orders for others. */
    public static final ZinkaUser.Role PLACER_ROLE = ZinkaUser.Role.BROKER;
    /**
     * These role strings are matched exactly, case included, against the entries of session.roles
     * by hasRole.
     */
    static final String CUSTOMER_ROLE = "Customer";
    static final String CONTACTS_ROLE = "Contacts";

    public interface UserSessionChangeListener {
        void onSessionChanged();
    }

    private static UserSessionProvider instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    /**
     * Listeners are held strongly until removed, so a screen that registers must call
     * removeListener to be let go.
     */
    private final List<UserSessionChangeListener> listeners = new ArrayList<UserSessionChangeListener>();
    private UserSession session;

    private UserSessionProvider(Context context) {
        prefs = context.getSharedPreferences("com.soldania.sme.SessionPrefs", Context.MODE_PRIVATE);
        // With no stored session the string is null, Gson returns null, and isLoggedIn is false.
        session = gson.fromJson(prefs.getString("session", null), UserSession.class);
        // Both endpoints are restored only when base_url exists; android_base_url alone is never
        // read.
        if (prefs.contains("base_url")) {
            ServerConfig.baseUrl = prefs.getString("base_url", ServerConfig.baseUrl);
            ServerConfig.androidBaseUrl = prefs.getString("android_base_url", ServerConfig.androidBaseUrl);
        }
    }

    public static synchronized UserSessionProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to the activity
            // that first asked for it.
            instance = new UserSessionProvider(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // A session object without a session_key still counts as logged out.
        return session != null && session.session_key != null;
    }

    public UserSession getSession() {
        return session;
    }

    public UserSession getUserSession() {
        return session;
    }

    public UserSession getUser() {
        return session;
    }

    /** Saves the session; null ends it. */
    public void saveUserSession(UserSession userSession) {
        session = userSession;
        // For a null session, putString with null removes the key, so the next start reads no
        // session.
        prefs.edit().putString("session", userSession == null ? null : gson.toJson(userSession)).apply();
        // Iterates over a copy, so a listener may add or remove listeners inside onSessionChanged.
        for (UserSessionChangeListener listener : new ArrayList<UserSessionChangeListener>(listeners)) {
            listener.onSessionChanged();
        }
    }

    /** Saves the session with the endpoints it was made on; they are restored on the next start. */
    public void saveSessionWithEndpoint(UserSession userSession, String androidBaseUrl, String baseUrl) {
        prefs.edit().putString("android_base_url", androidBaseUrl).putString("base_url", baseUrl).apply();
        saveUserSession(userSession);
    }

    public void addListener(UserSessionChangeListener listener) {
        // A listener that is already registered is not added again, so it is called once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserSessionChangeListener listener) {
        listeners.remove(listener);
    }

    public void saveGcmToken(String token) {
        prefs.edit().putString("gcm_token", token).apply();
    }

    public String getGcmToken() {
        return prefs.getString("gcm_token", null);
    }

    public void setLastCheckTime(long time) {
        prefs.edit().putLong("last_check_time", time).apply();
    }

    /** Set once an enquiry has been placed, which carries the user's details to the server. */
    public void setEnquiryPlaced(boolean placed) {
        prefs.edit().putBoolean("enquiry_placed", placed).apply();
    }

    public boolean hasUserDetails() {
        // False until setEnquiryPlaced(true) is called, and it outlives the session because saving
        // a session never clears it.
        return prefs.getBoolean("enquiry_placed", false);
    }

    public boolean isCustomer() {
        return hasRole(CUSTOMER_ROLE);
    }

    public boolean isContactsEnabled() {
        return hasRole(CONTACTS_ROLE);
    }

    private boolean hasRole(String role) {
        // With no session or no roles array, every role check is false.
        return session != null && session.roles != null && Arrays.asList(session.roles).contains(role);
    }
}
