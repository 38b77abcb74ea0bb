/*
 * Base of the order tabs. It owns the list, the empty text and the swipe spinner, while each
 * subclass picks which provider orders to show and which host callback a refresh triggers. While
 * started it listens to the shared OrderProvider, refilling the list on onOrdersChanged and
 * mirroring the fetch status on onStatusChanged.
 */
package com.soldania.sme.order;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.dto.Order;
import com.soldania.sme.provider.OrderProvider;
import com.soldania.sme.provider.OrderProvider$GetOrderServiceStatus;
import com.soldania.sme.provider.OrderProvider$OrderChangeListener;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import java.util.Arrays;

/**
 * One tab of ViewOrdersLandingFragment: lists one group of OrderProvider's orders while started.
 * A swipe starts the fetch service again and tells the host.
 */
abstract class OrdersTabFragment extends Fragment implements OrderProvider$OrderChangeListener,
        SwipeRefreshLayout.OnRefreshListener {
    static final String TAG = OrdersTabFragment.class.getName();

    SwipeRefreshLayout swipeRefreshLayout;
    ListView ordersList;
    TextView emptyText;
    /**
     * Assigned in onStart. The subclasses' getOrders reads it, so nothing may call them before the
     * first onStart.
     */
    OrderProvider orderProvider;
    OrdersAdapter ordersAdapter;

    /** The orders of this tab. */
    abstract Order[] getOrders();

    /** Tells the host that the user asked for a refresh. */
    abstract void notifyRefresh();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders_tab, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.orders_swipe_refresh);
        ordersList = (ListView) view.findViewById(R.id.orders_list);
        emptyText = (TextView) view.findViewById(R.id.orders_empty_text);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter starts empty and is filled from onStart.
        ordersAdapter = new OrdersAdapter(getActivity());
        ordersList.setAdapter(ordersAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added first, then the list and spinner are synced at once, so the tab
        // matches the provider even if no callback arrives.
        orderProvider = OrderProvider.getInstance(getActivity().getApplicationContext());
        orderProvider.addListener(this);
        onOrdersChanged();
        onStatusChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the listener is removed; the fetch service is not stopped here.
        orderProvider.removeListener(this);
    }

    @Override
    public void onRefresh() {
        ZinkaLog.info(TAG, "onRefresh");
        // The fetch is requested before the host is told, so the host's callback runs with the
        // fetch already started.
        orderProvider.startFetchService(getActivity());
        notifyRefresh();
    }

    @Override
    public void onOrdersChanged() {
        // The whole adapter is replaced each time, and an empty tab shows the empty text.
        Order[] orders = getOrders();
        ordersAdapter.clear();
        ordersAdapter.addAll(Arrays.asList(orders));
        emptyText.setVisibility(orders.length == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStatusChanged() {
        // The spinner is on only while the provider reports FETCHING.
        swipeRefreshLayout.setRefreshing(orderProvider.getStatus() == OrderProvider$GetOrderServiceStatus.FETCHING);
    }

    /** One row an order: number, lane, truck, status and reporting time. */
    static class OrdersAdapter extends ArrayAdapter<Order> {

        OrdersAdapter(Context context) {
            super(context, R.layout.item_orders_tab);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each field is set on every call. A null status or a
            // reporting_time of 0 leaves its text empty.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_orders_tab, parent, false);
            Order order = getItem(position);
            ((TextView) view.findViewById(R.id.order_number)).setText(
                    getContext().getString(R.string.order_number, order.customer_order_id));
            ((TextView) view.findViewById(R.id.order_lane)).setText(
                    getContext().getString(R.string.lane, order.from_city, order.to_city));
            ((TextView) view.findViewById(R.id.order_truck)).setText(order.truck_type);
            ((TextView) view.findViewById(R.id.order_status)).setText(
                    order.status != null ? Order.OrderStatus.getString(order.status) : null);
            ((TextView) view.findViewById(R.id.order_date)).setText(
                    order.reporting_time != 0 ? Util.formatDayTime(order.reporting_time) : null);
            return view;
        }
    }
}
