/*
 * Fills the shared tab layout with OrderProvider's active orders and reports each swipe refresh to
 * the host activity.
 */
package com.soldania.sme.order;

import com.soldania.sme.dto.Order;

/**
 * The orders tab of the orders that are to be processed (accepted, blocked or processing).
 */
public class ToBeProcessedFragment extends OrdersTabFragment {

    public static ToBeProcessedFragment newInstance() {
        return new ToBeProcessedFragment();
    }

    public ToBeProcessedFragment() {
        // Required empty public constructor
    }

    @Override
    Order[] getOrders() {
        return orderProvider.getActiveOrders();
    }

    /**
     * The host activity must implement the nested interface, or the cast fails.
     */
    @Override
    void notifyRefresh() {
        ((OnFragmentInteractionListener) getActivity()).onToBeProcessedRefresh();
    }

    public interface OnFragmentInteractionListener {
        void onToBeProcessedRefresh();
    }
}
