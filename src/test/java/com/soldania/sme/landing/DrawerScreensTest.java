/*
 * Checks three drawer destinations against a logged-in server. The contact screen shows the number
 * the landing stored from the server's version info. Settings leads to legal, whose first row
 * lists licences and whose third loads a web page. Screens are chained by reading the intent each
 * activity started and building that activity from it, so each step needs the previous click to
 * have started an activity.
 */
package com.soldania.sme.landing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.activities.ContactUsActivity;
import com.soldania.sme.activities.LegalActivity;
import com.soldania.sme.activities.SettingsActivity;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.legal.LegalWebFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.soldania.sme.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: contact us, settings and legal, opened from the landing's drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void contactUsShowsTheServersNumber() throws Exception {
        assertEquals("+91 80 4710 2000", contactAfterLandingStart());
        // Each start of the landing stores the server's number of the day.
        server.table("version_info").getAsJsonObject("app_configuration").addProperty("soldania_contact", "+91 22 4000 1234");
        assertEquals("+91 22 4000 1234", contactAfterLandingStart());
    }

    private String contactAfterLandingStart() throws Exception {
        // Uses the same prefs file and key the landing writes. Removing the key first lets the
        // wait tell a fresh write from an earlier one.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.soldania.sme.appPrefs", Context.MODE_PRIVATE);
        prefs.edit().remove("soldania_contact").commit();
        Activity landing = Robolectric.buildActivity(SmeLandingActivity.class).setup().get();
        // Blocks until the landing's request has stored the number, before the contact screen
        // reads it.
        waitFor(() -> prefs.contains("soldania_contact"));
        Activity contact = open(landing, R.id.nav_contact_us);
        assertEquals(ContactUsActivity.class, contact.getClass());
        return ((TextView) contact.findViewById(R.id.contact_phone)).getText().toString();
    }

    @Test
    public void settingsOpenLegalWithLicencesAndPages() throws Exception {
        // Each open builds the next activity from the intent that the tap started.
        Activity settings = open(Robolectric.buildActivity(SmeLandingActivity.class).setup().get(), R.id.nav_settings);
        assertEquals(SettingsActivity.class, settings.getClass());
        // Settings row 0 starts the legal activity.
        LegalActivity legal = (LegalActivity) open(click(settings, R.id.settings_list, 0));

        click(legal, R.id.legal_list, 0);
        // Legal row 0 adds the licence list inside the same activity after the click, hence the
        // wait.
        waitFor(() -> legal.findViewById(R.id.license_list) != null);
        ListView licences = (ListView) legal.findViewById(R.id.license_list);
        // There are eight licence rows. The first row is built through the adapter so its name can
        // be read.
        assertEquals(8, licences.getCount());
        View row = licences.getAdapter().getView(0, null, licences);
        assertEquals("Butter Knife", ((TextView) row.findViewById(R.id.license_name)).getText().toString());

        // Back returns from the licence list to the legal list before row 2 is picked.
        legal.onBackPressed();
        click(legal, R.id.legal_list, 2);
        waitFor(() -> legal.getFragmentManager().findFragmentByTag("LEGAL_WEB_FRAG") != null);
        LegalWebFragment page = (LegalWebFragment) legal.getFragmentManager().findFragmentByTag("LEGAL_WEB_FRAG");
        WebView web = (WebView) page.getView().findViewById(R.id.web_view);
        // The web fragment loads its URL straight away, and the shadow records it.
        assertEquals("https://www.uber.com/legal/usa/terms", shadowOf(web).getLastLoadedUrl());

        // A page that fails to load shows the error text instead.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://www.uber.com/legal/usa/terms");
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.error_loading).getVisibility());
        // On error the fragment loads a blank page in place of the failed one.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // The blank page that replaces it leaves the error text up.
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
        // Finishing the blank page must not hide the error text again.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.error_loading).getVisibility());
    }

    /** Taps the drawer item and starts the screen it asks for. */
    private static Activity open(Activity from, int drawerItem) throws Exception {
        // The click only records the started intent. Nothing runs until open builds the activity.
        from.findViewById(drawerItem).performClick();
        return open(from);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Activity from) throws Exception {
        // Returns null if the click started nothing, which would then fail on the next line.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Loads the target class by the intent's component name. The cast is unchecked.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    private static Activity click(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Passing the adapter's freshly built row to performItemClick runs the list's item-click
        // listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return activity;
    }
}
