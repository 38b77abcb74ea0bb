/*
 * Checks, under Robolectric against a stub server, that the orders screen sorts fetched orders
 * into tabs by status. It also checks that the row adapter shows a status it is handed, and that a
 * session the server rejects ends the fetch in error. Each test seeds the server's order list and
 * drives the landing activity. It then runs the fetch service by hand through the shared support
 * helper and polls with waitFor for views that appear asynchronously.
 */
package com.soldania.sme.order;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.dto.Order;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.dto.ZinkaUser;
import com.soldania.sme.provider.OrderProvider;
import com.soldania.sme.provider.OrderProvider$GetOrderServiceStatus;
import com.soldania.sme.service.GetOrdersService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.soldania.sme.TestServer.waitFor;
import static com.soldania.sme.order.OrdersTestSupport.runStartedServices;
import static com.soldania.sme.order.OrdersTestSupport.text;
import static org.junit.Assert.assertEquals;

/** Job 9: My orders puts the fetched orders under the tab of their status. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * A new stub server per test, started with a user logged in and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds one order to the server's "orders" list; id and customer_order_id get the same value,
     * so a row's "Order #n" text holds n whichever of the two the adapter reads. The cities are
     * fixed because no test here checks them.
     */
    private void order(int id, String username, String status) {
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("customer_order_id", id);
        order.addProperty("username", username);
        order.addProperty("status", status);
        order.addProperty("from_city", "Mumbai");
        order.addProperty("to_city", "Pune");
        server.list("orders").add(order);
    }

    @Test
    public void ordersAreShownUnderTheTabOfTheirStatus() throws Exception {
        // Three orders of the logged-in user, one per tab status, plus one of another user with a
        // fourth status; every tab must later hold exactly one row, so that fourth order must
        // appear under no tab.
        order(1, "ravi", "Order Processing");
        order(2, "ravi", "Order Completed");
        order(3, "ravi", "Cancelled");
        order(4, "meena", "Order Accepted");
        SmeLandingActivity activity = Robolectric.buildActivity(SmeLandingActivity.class).setup().get();

        // The click only queues the fetch service; Robolectric does not run started services, so
        // runStartedServices runs it once the pager exists.
        activity.findViewById(R.id.view_orders_tv).performClick();
        waitFor(() -> activity.findViewById(R.id.orderLanding_viewPager) != null);
        runStartedServices(GetOrdersService.class);

        ViewOrdersLandingFragment landing = (ViewOrdersLandingFragment)
                activity.getFragmentManager().findFragmentByTag("Fragment_View_Order_Landing");
        // The sliding tab layout's first child is its strip of tab views; three children means one
        // tab per status group.
        ViewGroup tabs = (ViewGroup) landing.slidingTabLayout.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        // Tab index, page class and expected row line up by position: tab 0 holds "Order
        // Processing", tab 1 "Order Completed", tab 2 "Cancelled".
        Class<?>[] pages = {ToBeProcessedFragment.class, CompletedOrdersFragment.class, IncompleteOrdersFragment.class};
        String[][] expected = {{"Order #1", "Order Processing"}, {"Order #2", "Order Completed"}, {"Order #3", "Cancelled"}};
        for (int tab = 0; tab < 3; tab++) {
            tabs.getChildAt(tab).performClick();
            Class<?> page = pages[tab];
            // Pager pages are created and filled asynchronously, so each pass waits until the page
            // fragment has a view and a non-empty list before counting rows.
            waitFor(() -> list(landing, page) != null && list(landing, page).getCount() > 0);
            ListView list = list(landing, page);
            // Clicking a tab must move the pager to that same index.
            assertEquals(tab, landing.viewPager.getCurrentItem());
            assertEquals(1, list.getCount());
            // A null convertView makes the adapter inflate a fresh row, independent of what the
            // ListView itself has laid out.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(expected[tab][0], text(row, R.id.order_number));
            assertEquals(expected[tab][1], text(row, R.id.order_status));
        }
    }

    @Test
    public void anOrderAwaitingSyncShowsItsStatus() {
        // The adapter is built straight from an activity, with no fetch, to show that a status
        // outside the three tab groups is displayed as given.
        OrdersTabFragment.OrdersAdapter adapter = new OrdersTabFragment.OrdersAdapter(
                Robolectric.buildActivity(SmeLandingActivity.class).setup().get());
        adapter.add(StubServer.GSON.fromJson("{\"customer_order_id\":5,\"status\":\"Awaiting Sync\"}", Order.class));
        assertEquals("Awaiting Sync", text(adapter.getView(0, null, null), R.id.order_status));
    }

    @Test
    public void anExpiredSessionEndsTheFetchInError() throws Exception {
        // Replaces the local session with a key the stub server holds no session for, so the
        // fetch's request is refused.
        UserSessionProvider.getInstance(RuntimeEnvironment.getApplication())
                .saveUserSession(new UserSession("expired-session", new ZinkaUser()));
        // The provider is obtained per application, so this is the same instance whose status the
        // service updates.
        OrderProvider orderProvider = OrderProvider.getInstance(RuntimeEnvironment.getApplication());
        orderProvider.startFetchService(RuntimeEnvironment.getApplication());
        runStartedServices(GetOrdersService.class);
        waitFor(() -> orderProvider.getStatus() == OrderProvider$GetOrderServiceStatus.ERROR);
        assertEquals(OrderProvider$GetOrderServiceStatus.ERROR, orderProvider.getStatus());
    }

    /**
     * Returns ordersList of the first child fragment of the given page class that has a view, or
     * null while the pager has not built it; the cast requires every page class to extend
     * OrdersTabFragment.
     */
    private static ListView list(ViewOrdersLandingFragment landing, Class<?> page) {
        for (Fragment fragment : landing.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return ((OrdersTabFragment) fragment).ordersList;
            }
        }
        return null;
    }
}
