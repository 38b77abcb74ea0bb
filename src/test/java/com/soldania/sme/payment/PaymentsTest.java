/*
 * Drives the landing activity's payments area against a stub server seeded with one user's
 * payments: the summary totals, a fetch whose service is destroyed, transaction details, and
 * search and filtering of the advance pending list. It also covers a transactions call answered
 * with an empty body. setUp logs that user in on both the client and the server. openPayments then
 * runs the fetch service by hand and waits for the expected advance pending total. Filters are
 * applied either through the real dialog, whose views are found by walking its view tree, or by
 * writing its preferences directly in applyFilters.
 */
package com.soldania.sme.payment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.dto.Order;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.dto.ZinkaUser;
import com.soldania.sme.provider.OrderPaymentProvider;
import com.soldania.sme.provider.OrderPaymentProvider$GetPaymentServiceStatus;
import com.soldania.sme.service.GetOrderPaymentsService;
import com.soldania.sme.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.soldania.sme.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10-12 with meena's payments of seed/payment.json: her advance pending orders are 2001
 * Kochi-Coimbatore ending 10 Nov, 2005 Pune-Coimbatore 12 Nov and 2006 Chennai-Kochi 20 Nov 2026.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private StubServer server;
    /**
     * Built in setUp after the session is saved, so the landing shows its tiles instead of leaving
     * for sign-up.
     */
    private SmeLandingActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The same session key is registered on the server for the user and saved locally with
        // that user's record parsed from the server's users table, so client and server agree on
        // who is logged in.
        server.table("sessions").addProperty("meena-session", "meena");
        ZinkaUser meena = StubServer.GSON.fromJson(server.table("users").get("meena"), ZinkaUser.class);
        UserSessionProvider.getInstance(RuntimeEnvironment.getApplication())
                .saveUserSession(new UserSession("meena-session", meena));
        activity = Robolectric.buildActivity(SmeLandingActivity.class).setup().get();
    }

    /** The Payments tile, with the fetch service the app starts run as the system does. */
    private void openPayments(String advancePending) throws Exception {
        // Asserting the tile is shown first means the click goes to a tile that is really on
        // screen.
        assertTrue(activity.findViewById(R.id.payments_tv).isShown());
        activity.findViewById(R.id.payments_tv).performClick();
        waitFor(() -> activity.findViewById(R.id.adv_pending_value_tv) != null);
        // Robolectric only records the start; this takes the first queued start and runs
        // GetOrderPaymentsService on it, so the payments fetch must be the next service queued.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GetOrderPaymentsService.class, intent).create().startCommand(0, 1);
        // The advance pending total serves as the sign that the fetch finished and the summary was
        // drawn; callers pass the total the data must produce, "Rs. 28600" for the seed alone.
        waitFor(() -> text(activity.findViewById(R.id.adv_pending_value_tv)).equals(advancePending));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void summaryShowsTheFourAmounts() throws Exception {
        openPayments("Rs. 28600");
        assertEquals("Rs. 28600", text(activity.findViewById(R.id.adv_pending_value_tv)));
        assertEquals("Rs. 24000", text(activity.findViewById(R.id.adv_paid_value_tv)));
        assertEquals("Rs. 3000", text(activity.findViewById(R.id.settlement_pending_value_tv)));
        assertEquals("Rs. 25000", text(activity.findViewById(R.id.orders_completed_value_tv)));

        // Back from Payments returns to the tiles.
        activity.onBackPressed();
        // Idling the main looper lets the back navigation finish; the tiles showing again with the
        // activity not finishing means back left Payments without closing the landing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.payments_tv).isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fetchStoppedMidwayDoesNotBlockTheNext() throws Exception {
        activity.findViewById(R.id.payments_tv).performClick();
        waitFor(() -> activity.findViewById(R.id.adv_pending_value_tv) != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The first instance is destroyed right after its start command, then a new instance
        // starts on the same intent with start id 2; the total still appearing shows the stopped
        // run leaves nothing that blocks the second.
        Robolectric.buildService(GetOrderPaymentsService.class, intent).create().startCommand(0, 1).destroy();
        Robolectric.buildService(GetOrderPaymentsService.class, intent).create().startCommand(0, 2);
        waitFor(() -> text(activity.findViewById(R.id.adv_pending_value_tv)).equals("Rs. 28600"));
        assertEquals("Rs. 28600", text(activity.findViewById(R.id.adv_pending_value_tv)));
    }

    @Test
    public void transactionsWithoutTheirListEndTheFetchInError() throws Exception {
        int[] calls = {0};
        // The route answers every request with an empty JSON object, which has no transaction
        // list, and counts the requests.
        server.route("/api/getCustomerPayments", call -> { calls[0]++; return new JsonObject(); });
        openPayments("Rs. 28600");
        OrderPaymentProvider payments = OrderPaymentProvider.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> payments.getStatus() == OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
        // Pins exactly how many requests the fetch makes to this route before its status settles
        // at ERROR; any change to that count fails here. The summary still reaches "Rs. 28600", so
        // the summary does not depend on this route.
        assertEquals(8, calls[0]);
    }

    @Test
    public void transactionOpensItsDetails() throws Exception {
        openPayments("Rs. 28600");
        PaymentLandingFragment landing = (PaymentLandingFragment)
                activity.getFragmentManager().findFragmentByTag(Util.FRAGMENT_PAYMENT_LANDING);
        ((ViewGroup) landing.slidingTabLayout.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> activity.findViewById(R.id.transaction_list) != null
                && ((ListView) activity.findViewById(R.id.transaction_list)).getCount() > 0);
        ListView list = (ListView) activity.findViewById(R.id.transaction_list);
        // The seed holds four transactions for this user; the first row's id and its two detail
        // items below come from that seed.
        assertEquals(4, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("NEFT26110101", text(row.findViewById(R.id.transaction_id)));

        row.findViewById(R.id.view_transaction_details).performClick();
        // The details open in an AlertDialog, reached through Robolectric's record of the latest
        // one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView details = (ListView) dialog.findViewById(R.id.transaction_items);
        assertEquals(2, details.getCount());
        View first = details.getAdapter().getView(0, null, details);
        assertEquals("Order No: 2002", text(first.findViewById(R.id.order_no)));
        assertEquals("Rs. 24000", text(first.findViewById(R.id.amount)));
        assertEquals("Advance", text(first.findViewById(R.id.receiveable_reason)));
    }

    @Test
    public void categoryIsSearchedAndFiltered() throws Exception {
        openPayments("Rs. 28600");
        OrderPaymentFragment orders = openAdvancePending();
        // All three advance pending orders are listed at first, in seed order.
        assertEquals("[2001, 2005, 2006]", ids(orders));

        SearchView search = (SearchView) activity.getToolbar().getMenu().findItem(R.id.action_search).getActionView();
        // The query is lowercase while the city is "Pune", so matching ignores case; only 2005
        // starts from Pune, and the empty query afterwards restores the full list.
        search.setQuery("pune", true);
        waitFor(() -> orders.listView.getCount() == 1);
        assertEquals("[2005]", ids(orders));
        search.setQuery("", true);
        assertEquals("[2001, 2005, 2006]", ids(orders));

        activity.getToolbar().getMenu().performIdentifierAction(R.id.action_filter, 0);
        // The calendar is built asynchronously inside the filter dialog's pager, so the test waits
        // for it before use.
        waitFor(() -> find(pager(orders), MaterialCalendarView.class, null) != null);
        MaterialCalendarView calendar = find(pager(orders), MaterialCalendarView.class, null);
        // Months count from 0 here: month 10, day 10 appears later as 10.11.26. Idling lets that
        // month's day views exist before clickDay searches for them.
        calendar.setCurrentDate(CalendarDay.from(2026, 10, 1));
        idle();
        // Two clicks select the range 10 to 12 of that month, which by end date keeps 2001 and
        // 2005.
        clickDay(calendar, CalendarDay.from(2026, 10, 10));
        clickDay(calendar, CalendarDay.from(2026, 10, 12));
        // The category tabs view's first child is its tab strip; tab 1 shows source cities and tab
        // 2 destination cities.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dialogView(orders, R.id.filter_categories_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // A city label is clicked only when shown, because pages the pager keeps off screen may
        // hold the same text.
        waitFor(() -> find(pager(orders), TextView.class, "Pune") != null);
        find(pager(orders), TextView.class, "Pune").performClick();
        tabs.getChildAt(2).performClick();
        waitFor(() -> find(pager(orders), TextView.class, "Coimbatore") != null);
        find(pager(orders), TextView.class, "Coimbatore").performClick();
        dialogView(orders, R.id.apply_button).performClick();
        idle();

        // The date range keeps 2001 and 2005, source Pune drops 2001, and destination Coimbatore
        // keeps 2005.
        assertEquals("[2005]", ids(orders));
        // Chips are sorted before comparing, so the test does not depend on the order they are
        // added in.
        assertEquals("[Date: 10.11.26 - 12.11.26, From: Pune, To: Coimbatore]", sorted(chips(orders)));
    }

    @Test
    public void filterRules() throws Exception {
        JsonObject order = new JsonObject();   // an order with no destination city yet
        order.addProperty("id", 2007);
        order.addProperty("username", "meena");
        order.addProperty("status", "Order Processing");
        // The added order raises the advance pending total, so the test waits for "Rs. 32600"
        // instead of 28600 to know the fetch included it.
        order.addProperty("order_value", "5000");
        order.addProperty("from_city", "Kochi");
        order.addProperty("end_date", 1794312000000L);
        server.list("orders").add(order);
        openPayments("Rs. 32600");
        OrderPaymentFragment orders = openAdvancePending();

        // One stored date keeps orders ending on that day, only 2005 here; a single date's chip
        // has no space after "Date:", unlike a range.
        applyFilters("[{\"year\":2026,\"month\":10,\"day\":12}]", null, null);
        assertEquals("[2005]", ids(orders));
        assertEquals("[Date:12.11.26]", chips(orders).toString());

        // Dates stored out of order still form a range with the earlier day first, and both ends
        // count: 2005 ends on 12 Nov, 2006 on 20 Nov.
        applyFilters("[{\"year\":2026,\"month\":10,\"day\":20},{\"year\":2026,\"month\":10,\"day\":12}]", null, null);
        assertEquals("[2005, 2006]", ids(orders));
        assertEquals("[Date: 12.11.26 - 20.11.26]", chips(orders).toString());

        // Several sources match either-or, Kochi or Pune; destination Coimbatore then drops 2006,
        // and 2007, from Kochi but with no destination, is dropped too.
        applyFilters(null, "[\"Kochi\",\"Pune\"]", "[\"Coimbatore\"]");
        assertEquals("[2001, 2005]", ids(orders));
        // Chip views sit in the layout at the same positions as in the chips list, so indexOf
        // finds the Pune chip's view. Cancelling it drops only that source, leaving 2001 and the
        // chips for Kochi and Coimbatore.
        View puneChip = orders.dynamicLayout.getChildAt(chips(orders).indexOf("From: Pune"));
        puneChip.findViewById(R.id.filter_cancel).performClick();
        assertEquals("[2001]", ids(orders));
        assertEquals(2, chips(orders).size());
    }

    private OrderPaymentFragment openAdvancePending() throws Exception {
        activity.findViewById(R.id.adv_pending_tv).performClick();
        waitFor(() -> activity.findViewById(R.id.orders_listView) != null);
        // Rebuilding the options menu and idling lets the toolbar carry the search and filter
        // items the tests look up after the list opens.
        activity.invalidateOptionsMenu();
        idle();
        return (OrderPaymentFragment) activity.getFragmentManager().findFragmentByTag("Fragment_Order_Payment");
    }

    /** Stores filters as the filter dialog's Apply does, and tells the landing activity. */
    private void applyFilters(String dates, String source, String dest) {
        // SharedPreferences treats a null putString as removing the key, so each call replaces all
        // three filters. apply updates the in-memory values at once, so onFiltersApplied already
        // reads them.
        activity.getSharedPreferences("com.soldania.sme.fragments.paymentsPref", Context.MODE_PRIVATE).edit()
                .putString("dates", dates).putString("source", source).putString("dest", dest).apply();
        activity.onFiltersApplied();
    }

    private static String ids(OrderPaymentFragment fragment) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < fragment.listView.getCount(); i++) {
            // Reads items through the ListView, so the ids reflect the adapter's current
            // filtering; the result is formatted like "[2001, 2005]".
            ids.add(((Order) fragment.listView.getItemAtPosition(i)).id);
        }
        return ids.toString();
    }

    private static List<String> chips(OrderPaymentFragment fragment) {
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < fragment.dynamicLayout.getChildCount(); i++) {
            chips.add(text(fragment.dynamicLayout.getChildAt(i).findViewById(R.id.filter_text)));
        }
        return chips;
    }

    private static String sorted(List<String> chips) {
        // Sorts the given list in place before formatting it.
        java.util.Collections.sort(chips);
        return chips.toString();
    }

    private static View dialogView(OrderPaymentFragment fragment, int id) {
        Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag("Fragment_Payment_Filters");
        // Returns null while the filter dialog fragment is not added or has no view yet, which
        // lets waitFor conditions poll through pager and find without a NullPointerException.
        return dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(id);
    }

    private static View pager(OrderPaymentFragment fragment) {
        return dialogView(fragment, R.id.filter_categories_viewpager);
    }

    /** Taps the calendar's day view (a package-private DayView) of the given day. */
    private static void clickDay(MaterialCalendarView calendar, CalendarDay day) throws Exception {
        List<CheckedTextView> days = new ArrayList<>();
        collect(calendar, CheckedTextView.class, days);
        for (CheckedTextView view : days) {
            // getMethod finds only public methods; setAccessible is still needed because the
            // view's class is not public, and invoking its method from this package would
            // otherwise be refused.
            java.lang.reflect.Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            // The first enabled view showing the wanted date is clicked; disabled views with that
            // date are passed over.
            if (day.equals(date.invoke(view)) && view.isEnabled()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        if (root != null) {
            collect(root, type, found);
        }
        for (T view : found) {
            // With text null, the first view of the type is returned whether shown or not; with
            // text, the view must be shown and its text must match exactly, and only then does
            // text() cast it to TextView.
            if (text == null || (view.isShown() && text.equals(text(view)))) {
                return view;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Walks depth-first with parents before children, so found keeps the order views have in
        // the tree.
        if (type.isInstance(view)) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work and broadcast receivers
        // finish before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
