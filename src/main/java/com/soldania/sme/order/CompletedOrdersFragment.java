package com.soldania.sme.order;

import android.app.Activity;

import com.soldania.sme.dto.Order;

/**
 * The orders tab of the orders that are completed.
 */
public class CompletedOrdersFragment extends OrdersTabFragment {

    private OnFragmentInteractionListener listener;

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

    @Override
    void notifyRefresh() {
        if (listener != null) {
            listener.onCompletedOrdersRefresh();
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
        void onCompletedOrdersRefresh();
    }
}
