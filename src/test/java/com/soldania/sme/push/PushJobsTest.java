/*
 * Covers push notifications, token refresh, the install referrer and the update download by
 * playing the system's part. Messages go straight into the push listener service, broadcasts are
 * sent with the main looper idled so receivers run, and taps are replayed from each notification's
 * saved pending intent. Tests needing a logged-in user start the stub server through logIn; the
 * others run with none, which is why tearDown checks for null. Outcomes are read from
 * Robolectric's shadow notification and download managers, the app's shared preferences and the
 * stub server's tables.
 */
package com.soldania.sme.push;

import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.config.Config;
import com.soldania.sme.gcm.MyGcmListenerService;
import com.soldania.sme.gcm.MyInstanceIDListenerService;
import com.soldania.sme.service.GCMTokenFetchService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubserver.StubServer;

import static com.soldania.sme.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-18: push notifications, token refresh, install referrer, update install. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void logIn() {
        server = TestServer.startLoggedIn();
    }

    /** Delivers a GCM message to the app's listener as the device's push service does. */
    private void push(String statusCode, JSONObject status) {
        // status_code goes as a string and status as JSON text; the listener service turns the
        // message into a notification.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "100000000000").putExtra("status_code", statusCode)
                .putExtra("status", status.toString());
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    private Notification notification(int id) {
        // Notifications are looked up by id in the shadow NotificationManager; successive pushes
        // get ids 1, 2 and 3 in arrival order.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private Intent tap(int id) {
        // The tap is the intent saved in the notification's content PendingIntent, so starting an
        // activity with it replays a real tap.
        return shadowOf(notification(id).contentIntent).getSavedIntent();
    }

    private static JSONObject enquiry() throws Exception {
        // Payload for a rate-ready message; only start_location, adhoc_rate and message are
        // checked below.
        return new JSONObject().put("product_type", "Textiles").put("truck_type", "32 ft MXL")
                .put("no_of_truck", 2).put("enquiry_id", 7).put("shipment_date", 1767225600000L)
                .put("from_city", "Coimbatore").put("to_city", "Kochi")
                .put("start_location", "SIDCO Industrial Estate").put("end_location", "Kakkanad Industrial Area")
                .put("adhoc_rate", "42000.00").put("message", "Your rate is ready").put("coupon_code", "")
                .put("payment_terms", "Advance").put("body_type", "Open");
    }

    @Test
    public void rateNotificationTapOpensAcceptRateWithTheEnquiry() throws Exception {
        logIn();
        push("1001", enquiry());

        assertEquals("Your rate is ready", notification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        SmeLandingActivity activity = Robolectric.buildActivity(SmeLandingActivity.class, tap(1)).setup().get();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("Fragment_Accept_Rate") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Fragment_Accept_Rate");
        assertEquals("SIDCO Industrial Estate",
                ((TextView) dialog.getDialog().findViewById(R.id.accept_rate_srclocation)).getText().toString());
        // The rate pushed as "42000.00" is shown as the rupee string formatted with "42000".
        assertEquals(activity.getString(R.string.rupee, "42000"),
                ((TextView) dialog.getDialog().findViewById(R.id.accept_rate_rateValue)).getText().toString());
    }

    @Test
    public void eachNotificationTapCarriesItsOwnKindAndOrdersOpenInTheRunningLanding() throws Exception {
        logIn();
        push("1001", enquiry());
        push("101", new JSONObject().put("message", "Order 5 is on its way"));
        push("1002", new JSONObject().put("message", "Order 6 was delivered"));

        // Each tap carries the pushed status code as an int extra; the default -1 would reveal a
        // missing extra.
        assertEquals(1001, tap(1).getIntExtra("GCM Status Code", -1));
        assertEquals(101, tap(2).getIntExtra("GCM Status Code", -1));
        assertEquals(1002, tap(3).getIntExtra("GCM Status Code", -1));
        // The landing is running before it receives tap(2) through newIntent, so the running
        // landing must handle the tap and open the orders landing.
        ActivityController<SmeLandingActivity> landing = Robolectric.buildActivity(SmeLandingActivity.class).setup();
        landing.newIntent(tap(2));
        waitFor(() -> landing.get().getFragmentManager().findFragmentByTag("Fragment_View_Order_Landing") != null);
        assertNotNull(landing.get().getFragmentManager().findFragmentByTag("Fragment_View_Order_Landing"));
    }

    @Test
    public void tokenRefreshSendsTheNewTokenToTheServer() throws Exception {
        logIn();
        UserSessionProvider sessions = UserSessionProvider.getInstance(app);
        // Storing a stale token first lets the test show that the refresh replaced it.
        sessions.saveGcmToken("stale-token");

        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        // The listener only queues GCMTokenFetchService; the test checks that this was queued and
        // runs it on the same intent.
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(GCMTokenFetchService.class.getName(), fetch.getComponent().getClassName());
        Robolectric.buildService(GCMTokenFetchService.class, fetch).create().startCommand(0, 1);

        // Waits for both effects: the server's user record gains a gcm_key and the local token is
        // set. The key sent must differ from the stale one and equal the stored one.
        waitFor(() -> server.table("users").getAsJsonObject("ravi").has("gcm_key") && sessions.getGcmToken() != null);
        String sent = server.table("users").getAsJsonObject("ravi").get("gcm_key").getAsString();
        assertNotEquals("stale-token", sent);
        assertEquals(sent, sessions.getGcmToken());
    }

    @Test
    public void referrerBroadcastStoresItsUtmFields() {
        // "%20" in the campaign value is decoded to a space; a field absent from the referrer
        // stays unset, so utm_term reads null.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=google&utm_medium=cpc&utm_campaign=diwali%20freight"));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = app.getSharedPreferences("com.soldania.sme.appPrefs", Context.MODE_PRIVATE);
        assertEquals("google", prefs.getString("utm_source", null));
        assertEquals("cpc", prefs.getString("utm_medium", null));
        assertEquals("diwali freight", prefs.getString("utm_campaign", null));
        assertNull(prefs.getString("utm_term", null));

        // A segment without a value, and a broadcast without a referrer, are let pass.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "gclid&utm_term=trucks"));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // "gclid" has no "=" and is skipped while utm_term in the same string is still stored; the
        // broadcast with no referrer extra raises nothing.
        assertEquals("trucks", prefs.getString("utm_term", null));
    }

    @Test
    public void landingStartBelowMinVersionDownloadsTheApkAndOnlyASuccessfulDownloadIsInstalled() throws Exception {
        logIn();
        SharedPreferences downloadPrefs = app.getSharedPreferences("com.soldania.sme.DownloadPrefs", Context.MODE_PRIVATE);
        Robolectric.buildActivity(SmeLandingActivity.class).setup();
        // Starting the landing enqueues the update download and stores its DownloadManager id
        // under "id", so waiting for that key means the request exists.
        waitFor(() -> downloadPrefs.contains("id"));
        long id = downloadPrefs.getLong("id", 0);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(Uri.parse(server.url() + "/apk/freightapp.apk"), shadowOf(request).getUri());
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);

        // The same completion broadcast is sent twice with the shadow request's status changed
        // between, so only the status decides whether the installer starts.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        // A successful download starts an ACTION_VIEW of Config.apkDownloadPath with the APK MIME
        // type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(Config.apkDownloadPath)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // At the server's min_version the landing's start downloads nothing.
        server.table("version_info").addProperty("min_version", 1);
        // The landing writes the removed appPrefs key back during its start, so waiting for it
        // proves the start has run. Without that wait, the missing download id could only mean
        // nothing had happened yet.
        downloadPrefs.edit().clear().commit();
        SharedPreferences appPrefs = app.getSharedPreferences("com.soldania.sme.appPrefs", Context.MODE_PRIVATE);
        appPrefs.edit().remove("soldania_contact").commit();
        Robolectric.buildActivity(SmeLandingActivity.class).setup();
        waitFor(() -> appPrefs.contains("soldania_contact"));
        assertFalse(downloadPrefs.contains("id"));
    }
}
