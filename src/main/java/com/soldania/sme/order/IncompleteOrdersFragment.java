/*
 * Shows the provider's cancelled orders in the shared tab layout; a swipe refresh is also reported
 * to the host activity.
 */
package com.soldania.sme.order;

import com.soldania.sme.dto.Order;

/**
 * The orders tab of the orders that are incomplete or cancelled.
 */
public class IncompleteOrdersFragment extends OrdersTabFragment {

    public static IncompleteOrdersFragment newInstance() {
        return new IncompleteOrdersFragment();
    }

    public IncompleteOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    Order[] getOrders() {
        return orderProvider.getCancelledOrders();
    }

    /**
     * The cast needs the host activity to implement this interface. Otherwise a ClassCastException
     * ends the refresh.
     */
    @Override
    void notifyRefresh() {
        ((OnFragmentInteractionListener) getActivity()).onIncompleteOrdersRefresh();
    }

    public interface OnFragmentInteractionListener {
        void onIncompleteOrdersRefresh();
    }
}
