/*
 * Shows the completed orders of OrderProvider in the shared tab layout and forwards a swipe
 * refresh to the host activity.
 */
package com.soldania.sme.order;

import com.soldania.sme.dto.Order;

/**
 * The orders tab of the orders that are completed.
 */
public class CompletedOrdersFragment extends OrdersTabFragment {

    public static CompletedOrdersFragment newInstance() {
        return new CompletedOrdersFragment();
    }

    public CompletedOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    Order[] getOrders() {
        return orderProvider.getCompletedOrders();
    }

    /**
     * The host activity must implement this class's interface, or the cast throws.
     */
    @Override
    void notifyRefresh() {
        ((OnFragmentInteractionListener) getActivity()).onCompletedOrdersRefresh();
    }

    public interface OnFragmentInteractionListener {
        void onCompletedOrdersRefresh();
    }
}
