/* Stand-in for Play services' GoogleCloudMessaging (com.google.android.gms.gcm.GoogleCloudMessaging), push on a device, not served here: only the token scope the app asks for. */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
