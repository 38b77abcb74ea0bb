package com.soldania.sme.order;

import android.app.Activity;

import com.soldania.sme.dto.Order;

/**
 * The orders tab of the orders that are incomplete or cancelled.
 */
public class IncompleteOrdersFragment extends OrdersTabFragment {

    private OnFragmentInteractionListener listener;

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

    @Override
    void notifyRefresh() {
        if (listener != null) {
            listener.onIncompleteOrdersRefresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onIncompleteOrdersRefresh();
    }
}
