/*
 * Subclasses the app's application for tests only and changes just getApplicationInfo.
 */
package com.soldania.sme;

import android.content.pm.ApplicationInfo;

/**
 * The app's application under Robolectric (src/test/resources/robolectric.properties). Mixpanel 4.6.4
 * masks the flags of the ApplicationInfo it reads from the application context (MPConfig
 * getFlushInterval: flags &= FLAG_DEBUGGABLE). On a device that is the process's own copy; under
 * Robolectric it is the one its package manager resolves activities with, so every activity started
 * after it would look uninstalled. A copy on every call keeps that one whole.
 */
public class TestSmeApplication extends SmeApplication {
    @Override
    public ApplicationInfo getApplicationInfo() {
        // The copy constructor takes over flags and the other fields, so a caller that masks flags
        // changes only its own copy.
        return new ApplicationInfo(super.getApplicationInfo());
    }
}
