/*
 * Drives the quote screen end to end against a StubServer where the test user is logged in. setUp
 * posts a rate enquiry over plain HTTP and keeps the server's stored record of it. open passes
 * that record's id and rate to the landing activity as a notification intent. Each test then works
 * the accept-rate and create-order fragments through their views and checks the server's
 * enquiries, orders, warehouses and coupons lists. Every click that talks to the server is
 * followed by a waitFor on a visible result, and every test must call open because tearDown needs
 * controller.
 */
package com.soldania.sme.enquiry;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.activities.SmeLandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static com.soldania.sme.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: a quote opened from its 1001 notification; coupon, reject, accept, the order. */
@RunWith(RobolectricTestRunner.class)
public class RateOrderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<SmeLandingActivity> controller;
    /**
     * Set inside the waitFor lambda in open, once the fragment is attached and its views are
     * bound.
     */
    private AcceptRateFragment rate;
    /**
     * The server's own record of the enquiry. Later waits read state and cancel fields from it, so
     * they only see changes made to this same object.
     */
    private JsonObject enquiry;

    @Before
    public void setUp() throws Exception {
        server = TestServer.startLoggedIn();
        // Kakkanad (Kochi) to Kurichi (Coimbatore), two 19 ft trucks: the server quotes 28000.
        URL url = new URL(server.url() + "/api/placeSmeRateEnquiry");
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setDoOutput(true);
        // The body names the place ids, product, truck type and two trucks from the comment above.
        // shipment_date is sent as a plain number.
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"session_key\":\"ravi-session-1\",\"start_location\":{\"place_id\":\"place-kakkanad\"},"
                    + "\"end_location\":{\"place_id\":\"place-sidco-kurichi\"},\"product_type\":\"1\",\"truck_type\":\"2\","
                    + "\"num_trucks\":2,\"shipment_date\":0}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request, so the enquiry is stored before the next
        // line looks for it.
        http.getInputStream().close();
        // Takes the last enquiry, which is the one just placed if the list grows by appending.
        enquiry = server.list("enquiries").get(server.list("enquiries").size() - 1).getAsJsonObject();
    }

    @After
    public void tearDown() {
        // Finishes the lifecycle of whichever activity open or a test built last, then stops the
        // server.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Opens the accept-rate dialog as a tapped 1001 notification does (MyGcmListenerService's bundle). */
    private void open(String trucks) throws Exception {
        // The keys follow the notification bundle. Only ENQUIRY_ID and RATE come from the server;
        // the rest is display text, and a null NO_TRUCKS models a push with no truck count.
        Bundle args = new Bundle();
        args.putString("ENQUIRY_ID", enquiry.get("id").getAsString());
        args.putString("START_LOC", "Kakkanad Industrial Area");
        args.putString("END_LOC", "SIDCO Industrial Estate");
        args.putString("RATE", enquiry.get("adhoc_rate").getAsString());
        args.putString("PRODUCT_TYPE", "Textiles");
        args.putString("TRUCK_TYPE", "19 ft");
        args.putString("NO_TRUCKS", trucks);
        args.putString("SHIPMENT_DATE", "20 Dec 26, 10:00 AM");
        args.putString("COUPON_CODE", "FIRST500");
        Intent push = new Intent(app, SmeLandingActivity.class).putExtra("type", "NOTIFICATION SHOWN")
                .putExtra("GCM Status Code", 1001).putExtra("Enquiry Bundle", args);
        // setup runs create, start and resume, which is where the landing reads the extras and
        // shows the accept-rate fragment.
        controller = Robolectric.buildActivity(SmeLandingActivity.class, push).setup();
        // Polls until the fragment is attached under its tag and has bound rateView, assigning
        // rate along the way.
        waitFor(() -> (rate = (AcceptRateFragment) controller.get().getFragmentManager()
                .findFragmentByTag("Fragment_Accept_Rate")) != null && rate.rateView != null);
    }

    /** Accepts the rate and waits for the create-order screen to have the enquiry's details. */
    private CreateOrderFragment accept() throws Exception {
        // Accepting replaces the quote with the create-order fragment, which then loads the
        // enquiry's details from the server. enquiryInfo is non-null only after that load.
        rate.acceptButton.performClick();
        waitFor(() -> order() != null && order().enquiryInfo != null);
        return order();
    }

    /**
     * Looked up fresh on every call because the fragment is added after the click. It returns null
     * until then.
     */
    private CreateOrderFragment order() {
        return (CreateOrderFragment) controller.get().getFragmentManager().findFragmentByTag("Fragment_Create_order");
    }

    @Test
    public void couponAppliedThenRateRejectedWithAReason() throws Exception {
        open("2");
        // 28000 is the server's adhoc_rate, passed through RATE and prefixed for display.
        assertEquals("Rs. 28000", rate.rateView.getText().toString());
        // With NO_TRUCKS set, the truck line joins the type and the count. In the next test a null
        // count leaves just the type.
        assertEquals("19 ft  2 trucks  ", rate.truckTypeView.getText().toString());
        // Applies the FIRST500 code from the bundle. The discounted rate comes back as 28000 − 500
        // = 27500, and the button turns into a clear action.
        rate.applyView.performClick();
        waitFor(() -> rate.discountedHeader.getVisibility() == View.VISIBLE);
        assertEquals("Rs. 27500", rate.discountedRateView.getText().toString());
        assertEquals(app.getString(R.string.clear), rate.applyView.getText().toString());

        rate.rejectButton.performClick();
        ListView reasons = rate.rejectReasonList;
        // The server stores reason list position 4 as cancel_reason 5. The test fills the
        // free-text field for this choice.
        reasons.performItemClick(reasons.getAdapter().getView(4, null, reasons), 4, 4);
        rate.otherRejectReasonInput.setText("Need a covered truck");
        rate.submitButton.performClick();
        // State 3 is what the server holds once the rejection has gone through.
        waitFor(() -> enquiry.get("state").getAsInt() == 3);
        assertEquals(5, enquiry.get("cancel_reason").getAsInt());
        assertEquals("Need a covered truck", enquiry.get("cancel_detail").getAsString());
    }

    @Test
    public void unknownCouponShowsTheServerMessageAndAPushWithoutTruckCountStillOpens() throws Exception {
        open(null);
        assertEquals("19 ft", rate.truckTypeView.getText().toString());
        // Replaces the bundle's code with one the server does not know.
        rate.couponCodeInput.setText("NOPE");
        rate.applyView.performClick();
        waitFor(() -> rate.couponErrorView.getVisibility() == View.VISIBLE);
        // The message text comes from the server's reply. The discounted header stays hidden and
        // the button keeps its apply label.
        assertEquals("Coupon NOPE is not valid", rate.couponErrorView.getText().toString());
        assertEquals(View.GONE, rate.discountedHeader.getVisibility());
        assertEquals(app.getString(R.string.apply), rate.applyView.getText().toString());
    }

    @Test
    public void acceptedRatePicksAndAddsWarehousesAndPlacesTheOrder() throws Exception {
        open("2");
        // A one-element array lets the lambda record a call. Accepting must not fire the
        // rate-rejected listeners.
        boolean[] rejected = {false};
        controller.get().addRateRejectedListener(() -> rejected[0] = true);
        CreateOrderFragment order = accept();
        assertFalse(rejected[0]);
        // The start location shows the server's full place description, not the START_LOC text
        // from the bundle.
        assertEquals("Kakkanad Industrial Area, Kakkanad, Kochi, Kerala, India", order.startLoc.getText().toString());

        order.mPickWarehouseBtn.performClick();
        // Lets the main looper show the picker dialog before it is looked up.
        idle();
        // Item 0 is the user's first start warehouse.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Ravi Traders Kakkanad", order.mPickWarehouseBtn.getText().toString());

        // Adds a new drop warehouse through the form that the picker's positive button leads to.
        AlertDialog form = addWarehouseForm(order, "suresh@example.in");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Ravi Traders Tiruppur Road".equals(order.mDropWarehouse.getText().toString()));
        // This is one more than the two the server starts with; the next test shows the count
        // staying at 2.
        assertEquals(3, server.list("warehouses").size());

        order.rootView.findViewById(R.id.submit).performClick();
        // Two trucks give two orders for this enquiry, each carrying half the quote: 28000 / 2 =
        // 14000.
        waitFor(() -> ordersOfEnquiry().size() == 2);
        JsonObject placed = ordersOfEnquiry().get(0).getAsJsonObject();
        assertEquals("14000", placed.get("order_value").getAsString());
        assertEquals("Ravi Traders Kakkanad", placed.get("start_warehouse").getAsString());
        assertEquals("Ravi Traders Tiruppur Road", placed.get("end_warehouse").getAsString());
        // State 2 follows a placed order.
        assertEquals(2, enquiry.get("state").getAsInt());
    }

    @Test
    public void orderNeedsBothWarehousesAndAWellFormedWarehouseEmail() throws Exception {
        open("2");
        CreateOrderFragment order = accept();
        // Submitting before either warehouse is chosen stops at a toast.
        order.rootView.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.message_incorrect_warehouses), ShadowToast.getTextOfLatestToast());

        // The form's email check refuses this address, which has no top-level domain.
        AlertDialog form = addWarehouseForm(order, "suresh@example");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        // The form stays open for correction and nothing reaches the server, so the count stays at
        // 2.
        assertTrue(form.isShowing());
        assertEquals(2, server.list("warehouses").size());
    }

    @Test
    public void couponRefusedAtOrderTimeIsDroppedWhenTheUserAgrees() throws Exception {
        open("2");
        // Applies the bundle's coupon so that the order request carries it.
        rate.applyView.performClick();
        waitFor(() -> rate.discountedHeader.getVisibility() == View.VISIBLE);
        // The app goes to the background and comes back before the user accepts.
        controller.pause().stop().restart().start().resume();
        CreateOrderFragment order = accept();
        // Deleting the coupon on the server makes the server refuse the code when the order is
        // placed.
        server.list("coupons").remove(0);
        // Sets both warehouses directly and skips the pickers, since only the coupon path is under
        // test.
        order.curSrcWarehouse = order.enquiryInfo.getStartWarehouses().get(0);
        order.curDestWarehouse = order.enquiryInfo.getEndWarehouses().get(0);
        order.rootView.findViewById(R.id.submit).performClick();
        // The refusal shows as a dialog titled with coupon_error. getTitle returns a CharSequence,
        // so String.valueOf is used before comparing.
        waitFor(() -> app.getString(R.string.coupon_error)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // Agreeing places the order without the coupon. Each of the two orders is then 28000 / 2 =
        // 14000, not 27500 / 2 = 13750.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ordersOfEnquiry().size() == 2);
        assertEquals("14000", ordersOfEnquiry().get(0).getAsJsonObject().get("order_value").getAsString());
    }

    @Test
    public void warehousePickerWaitsForTheEnquiryDetails() throws Exception {
        open("2");
        // Every details request now fails with 500, so the order screen never receives
        // enquiryInfo.
        server.route("/api/getSmeEnquiryDetails", call -> {
            throw new StubServer.Fail(500, "Server busy");
        });
        rate.acceptButton.performClick();
        // Waits for the failed load to finish, which the closing progress dialog marks.
        waitFor(() -> order() != null && !order().progressDialog.isShowing());
        // Without details the picker cannot open, and a retry toast is shown instead.
        order().mDropWarehouse.performClick();
        assertEquals(app.getString(R.string.error_fetching_kindly_retry), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quoteComesBackWhenTheSystemRecreatesTheScreen() throws Exception {
        open("2");
        Bundle saved = new Bundle();
        // saveInstanceState captures the fragment state that the system would keep before the
        // process dies.
        controller.pause().stop().saveInstanceState(saved).destroy();
        AcceptRateFragment.fragmentArgs = null;   // a new process, started from the launcher
        // A plain launcher intent with the saved bundle, so the rate can only come from the saved
        // state.
        controller = Robolectric.buildActivity(SmeLandingActivity.class).setup(saved);
        waitFor(() -> (rate = (AcceptRateFragment) controller.get().getFragmentManager()
                .findFragmentByTag("Fragment_Accept_Rate")) != null && rate.rateView != null);
        assertEquals("Rs. 28000", rate.rateView.getText().toString());
    }

    /** Opens the drop warehouse picker, chooses "add", and fills the form with the given e-mail. */
    private AlertDialog addWarehouseForm(CreateOrderFragment order, String email) {
        // The first positive button is on the picker, and it opens the add form.
        order.mDropWarehouse.performClick();
        // Each idle runs the main looper so that the dialog just requested is showing before
        // getLatestAlertDialog reads it.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The latest dialog is now the form, not the picker.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.warehouse_name)).setText("Ravi Traders Tiruppur Road");
        ((EditText) form.findViewById(R.id.warehouse_address)).setText("7 Tiruppur Road, Coimbatore");
        ((EditText) form.findViewById(R.id.warehouse_contact_person)).setText("Lakshmi");
        ((EditText) form.findViewById(R.id.warehouse_phone)).setText("9443098765");
        ((EditText) form.findViewById(R.id.warehouse_email)).setText(email);
        // Returned without sending, so callers choose whether to press its positive button.
        return form;
    }

    /**
     * Collects the server's orders whose enquiry_id equals this enquiry's id. The JSON values are
     * compared with equals, so both must have the same JSON type.
     */
    private JsonArray ordersOfEnquiry() {
        JsonArray found = new JsonArray();
        // Holds the server's monitor while walking the list, which keeps out only code that also
        // locks on the server.
        synchronized (server) {
            for (JsonElement e : server.list("orders")) {
                if (enquiry.get("id").equals(e.getAsJsonObject().get("enquiry_id"))) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    /**
     * Runs the tasks already queued on the main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
