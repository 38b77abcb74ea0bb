/*
 * Exercises the landing screen of a logged-in user against the server: its header and tiles, the
 * first hint of its tour, and the metadata fetch that enables the enquiry tile. fetchMetadata runs
 * the fetch service. The products, truck-type and company-type providers then read the cached
 * result. The first test later edits that cache to show that a 304 reply is served from it. The
 * other tests break the session or the routes to drive the error dialog and its retry.
 */
package com.soldania.sme.landing;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.gson.JsonObject;
import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.Product;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.metadata.MetadataDBHelper;
import com.soldania.sme.metadata.MetadataItem;
import com.soldania.sme.provider.CompanyTypeProvider;
import com.soldania.sme.provider.ProductsProvider;
import com.soldania.sme.provider.ProductsProvider.GetMetaDataServiceStatus;
import com.soldania.sme.provider.TruckTypeProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.time.Duration;

import stubserver.StubServer;

import static com.soldania.sme.landing.LandingTestSupport.fetchMetadata;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the landing of a logged-in user, with its hint tour and the metadata it fetches. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {
    private StubServer server;
    private ActivityController<SmeLandingActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity uses the same provider instance, and the tests poll its status.
     */
    private ProductsProvider products;

    @Before
    public void setUp() {
        server = TestServer.startLoggedIn();
        products = ProductsProvider.getInstance(app);
    }

    @After
    public void tearDown() {
        // Needs start to have run, which every test does.
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void showsUserTilesAndHintsAndCachesTheMetadata() throws Exception {
        // A fresh install opens the launcher's landing before log-in; the hint tour waits for it.
        UserSessionProvider sessions = UserSessionProvider.getInstance(app);
        UserSession loggedIn = sessions.getUserSession();
        // Saving null leaves no session for the next landing, which is built logged out.
        sessions.saveUserSession(null);
        SmeLandingActivity loggedOut = Robolectric.buildActivity(SmeLandingActivity.class).setup().get();
        // Play services' update callback may come with no session too.
        loggedOut.onPlayServicesUpdateRequired();
        // The update dialog must show even with no session.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Restores the session so that start builds a logged-in landing.
        sessions.saveUserSession(loggedIn);

        SmeLandingActivity activity = start();
        assertEquals("Welcome Ravi Kumar", text(activity, R.id.user_name));
        assertEquals("ravi@shipper.example", text(activity, R.id.user_email));
        // This user's tiles include payments but not contacts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payments_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contacts_tv).getVisibility());
        // Finds the hint overlay by walking the window's view tree.
        ShowcaseView hint = showcase(activity.getWindow().getDecorView());
        // Moves the clock forward a second so the hint can be placed after layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Hint 0 points at the drawer toggle.
        View toggle = activity.getToolbar().getChildAt(0);
        int[] at = new int[2];
        toggle.getLocationInWindow(at);
        // The showcase sits at the toggle's centre: a toggle at window x 0 that is 112 wide gives
        // 0 + 112 / 2 = 56.
        assertEquals(at[0] + toggle.getWidth() / 2, hint.getShowcaseX());
        assertEquals(at[1] + toggle.getHeight() / 2, hint.getShowcaseY());
        // The enquiry tile stays disabled until the metadata has been fetched.
        assertFalse(activity.findViewById(R.id.enquire_orders_tv).isEnabled());

        fetchMetadata(() -> products.getStatus() == GetMetaDataServiceStatus.OK);
        Product[] list = products.getProducts();
        // Products, truck bodies and company types all come from the same fetch.
        assertEquals(99, list[list.length - 1].id);
        assertEquals("Open", TruckTypeProvider.getInstance(app).getTruckBody(1).value);
        assertEquals("Others", CompanyTypeProvider.getInstance(app).getCompanyTypes()[3].value);
        assertTrue(activity.findViewById(R.id.enquire_orders_tv).isEnabled());

        // The next fetch sends the stored Etaghash: the server's 304 is served from the cache.
        MetadataDBHelper db = MetadataDBHelper.getInstance(app);
        // Overwrites entry 6 with a one-product list but keeps its stored ETag. Only a reply
        // served from the cache can then yield Tea.
        db.updateEntry(6, new MetadataItem(6, "[{\"id\":7,\"name\":\"Tea\"}]", db.getETag(6)).toContentValues());
        // Empties the in-memory list so the next result must come from the fetch.
        products.products.clear();
        products.startFetchService(activity);
        fetchMetadata(() -> products.getStatus() == GetMetaDataServiceStatus.OK);
        assertEquals("Tea", products.getProduct(7).name);
        // One product rather than the server's full list shows that the cache was used.
        assertEquals(1, products.getProducts().length);
    }

    @Test
    public void metadataErrorDialogRetries() throws Exception {
        // Without its session row the server refuses the metadata requests.
        server.table("sessions").remove("ravi-session-1");
        start();
        fetchMetadata(() -> products.getStatus() == GetMetaDataServiceStatus.ERROR);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The session is restored before the retry so that the retry can succeed.
        server.table("sessions").addProperty("ravi-session-1", "ravi");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has run the click, the retry has restarted the fetch, which reports
        // FETCHING.
        assertEquals(GetMetaDataServiceStatus.FETCHING, products.getStatus());
        fetchMetadata(() -> products.getStatus() == GetMetaDataServiceStatus.OK);
        assertFalse(dialog.isShowing());
        // Five is the server's full product list.
        assertEquals(5, products.getProducts().length);
    }

    @Test
    public void metadataWithoutItsListOrWithoutAnAnswerEndsInTheErrorDialog() throws Exception {
        // Call counts for the products route and then the company types route.
        int[] calls = {0, 0};
        // An empty object lacks the expected list. The route is hit 8 times before the status ends
        // in ERROR.
        server.route("/api/products", call -> { calls[0]++; return new JsonObject(); });
        start();
        fetchMetadata(() -> products.getStatus() == GetMetaDataServiceStatus.ERROR);
        assertEquals(8, calls[0]);

        // The retry must also reach the company types route, which fails the same way after 8
        // calls.
        server.route("/api/getCompanyTypes", call -> { calls[1]++; return new JsonObject(); });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fetchMetadata(() -> products.getStatus() == GetMetaDataServiceStatus.ERROR);
        assertEquals(8, calls[1]);

        // A server that takes the request and never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Points every app request at the silent socket for the next retry.
            ServerConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fetchMetadata(() -> products.getStatus() == GetMetaDataServiceStatus.ERROR);
        }
        // Each failure leaves the error dialog showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Keeps the controller so that tearDown can finish the activity.
     */
    private SmeLandingActivity start() {
        controller = Robolectric.buildActivity(SmeLandingActivity.class).setup();
        return controller.get();
    }

    private static String text(SmeLandingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first ShowcaseView found, or null if there is none.
     */
    private static ShowcaseView showcase(View view) {
        if (view instanceof ShowcaseView) {
            return (ShowcaseView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShowcaseView found = showcase(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
