package com.soldania.sme.order;

import android.app.Activity;

import com.soldania.sme.dto.Order;

/**
 * The orders tab of the orders that are to be processed (accepted, blocked or processing).
 */
public class ToBeProcessedFragment extends OrdersTabFragment {

    private OnFragmentInteractionListener listener;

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

    @Override
    void notifyRefresh() {
        if (listener != null) {
            listener.onToBeProcessedRefresh();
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
        void onToBeProcessedRefresh();
    }
}
