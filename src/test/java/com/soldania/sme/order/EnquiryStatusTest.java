/*
 * Checks the landing's enquiry status screen. setUp places one enquiry on the server, and
 * openEnquiryStatus taps the tile and finds the list fragment. fetched runs the GetEnquiresService
 * the screen requested and waits for its rows. Expected row texts are built from the server's
 * stored enquiry, so the test follows whatever rate and state the server assigned. The second test
 * seeds a company types cache entry and refetches, to show that an unchanged list comes from the
 * cache without touching that entry.
 */
package com.soldania.sme.order;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.dto.CompanyType;
import com.soldania.sme.dto.Enquiry;
import com.soldania.sme.enquiry.viewenquiry.AllEnquiriesLanding;
import com.soldania.sme.metadata.MetadataDBHelper;
import com.soldania.sme.metadata.MetadataItem;
import com.soldania.sme.provider.EnquiriesProvider;
import com.soldania.sme.service.GetEnquiresService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static com.soldania.sme.TestServer.waitFor;
import static com.soldania.sme.order.OrdersTestSupport.runStartedServices;
import static com.soldania.sme.order.OrdersTestSupport.text;
import static org.junit.Assert.assertEquals;

/** Job 8: Enquiry status lists the user's enquiries from the server, and caches them. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryStatusTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.startLoggedIn();
        // An enquiry placed before, as EnquireFragment posts it.
        post("/api/placeSmeRateEnquiry", "{\"session_key\":\"ravi-session-1\",\"start_location\":{\"place_id\":\"place-kochi\"},"
                + "\"end_location\":{\"place_id\":\"place-coimbatore\"},\"product_type\":\"1\",\"truck_type\":\"2\",\"num_trucks\":2}");
    }

    private void post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // A non-200 reply fails setup before any screen opens.
        assertEquals(200, connection.getResponseCode());
        // Reading the body completes the exchange.
        connection.getInputStream().close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AllEnquiriesLanding openEnquiryStatus() throws Exception {
        SmeLandingActivity activity = Robolectric.buildActivity(SmeLandingActivity.class).setup().get();
        // Tapping the tile adds the all-enquiries fragment. Its list view only appears after that,
        // hence the wait.
        activity.findViewById(R.id.enquiry_status_tv).performClick();
        waitFor(() -> activity.findViewById(R.id.enquiries_list) != null);
        return (AllEnquiriesLanding) activity.getFragmentManager().findFragmentByTag("Fragment_All_Enquiries_Landing");
    }

    /** Runs the fetch the screen started and returns its list once the fetch is done. */
    private static ListView fetched(AllEnquiriesLanding landing) throws Exception {
        // The screen's fetch only runs once the test starts the service it requested.
        runStartedServices(GetEnquiresService.class);
        ListView list = (ListView) landing.getView().findViewById(R.id.enquiries_list);
        // Ready once rows exist and the refresh spinner has stopped.
        waitFor(() -> list.getCount() > 0 && !landing.isRefreshing());
        return list;
    }

    @Test
    public void listsAnEnquiryPlacedBeforeWithItsState() throws Exception {
        ListView list = fetched(openEnquiryStatus());
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        JsonObject stored = server.list("enquiries").get(0).getAsJsonObject();
        // The lane is built from the two place names.
        assertEquals("Kochi to Coimbatore", text(row, R.id.enquiry_lane));
        // The truck count, a multiplication sign and the stored truck_type value.
        assertEquals("2 × " + stored.get("truck_type").getAsString(), text(row, R.id.enquiry_trucks));
        // The state text comes from the same mapping the app uses.
        assertEquals(Enquiry.getStatusString(stored.get("state").getAsInt()), text(row, R.id.enquiry_state));
        assertEquals("Rate: ₹ " + stored.get("adhoc_rate").getAsString(), text(row, R.id.enquiry_rate));
    }

    @Test
    public void unchangedEnquiriesComeFromTheCacheAndLeaveCompanyTypesAlone() throws Exception {
        MetadataDBHelper db = MetadataDBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Seeds a company types entry with its own ETag so a later check can tell whether the
        // enquiry fetch overwrote it.
        db.insertOrUpdateEntry(14, new MetadataItem(14, "[{\"id\":3,\"value\":\"Trader\"}]", "company-etag").toContentValues());
        AllEnquiriesLanding landing = openEnquiryStatus();
        fetched(landing);
        // Clearing the in-memory enquiries forces the next list to come from the refetch.
        EnquiriesProvider.getInstance(RuntimeEnvironment.getApplication()).clearEnquiries();

        // A swipe fetches again with the stored ETag; the server answers 304 and the cache fills the list.
        landing.onRefresh();
        ListView list = fetched(landing);
        // One row again, rebuilt from the cached copy.
        assertEquals(1, list.getCount());
        CompanyType[] companyTypes = db.queryCompanyTypes();
        // Entry 14 still holds the seeded value.
        assertEquals("Trader", companyTypes[0].value);
    }
}
