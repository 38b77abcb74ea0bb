/*
 * Shows the shared enquiry list of EnquiriesProvider and keeps it current by listening to the
 * provider between onStart and onStop. The provider calls onEnquiriesChanged to refill the adapter
 * and onStatusChanged to drive the swipe spinner. The fetch service runs only while the fragment
 * is started. The host activity must implement OnAllEnquiriesLandingInteractionListener and is
 * told when the view is destroyed.
 */
package com.soldania.sme.enquiry.viewenquiry;

import android.app.Activity;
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
import com.soldania.sme.dto.Enquiry;
import com.soldania.sme.provider.EnquiriesProvider;
import com.soldania.sme.provider.EnquiriesProvider$EnquiriesChangeListener;
import com.soldania.sme.provider.EnquiriesProvider$GetEnquireServiceStatus;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import java.util.Arrays;

/**
 * Enquiry status: lists the enquiries of EnquiriesProvider, fetched by its service while the
 * screen is started. A swipe fetches them again.
 */
public class AllEnquiriesLanding extends Fragment implements EnquiriesProvider$EnquiriesChangeListener,
        SwipeRefreshLayout.OnRefreshListener {
    static final String TAG = AllEnquiriesLanding.class.getName();

    /**
     * Set in onAttach and cleared in onDetach; it is null outside that window.
     */
    private OnAllEnquiriesLandingInteractionListener listener;
    private EnquiriesProvider enquiriesProvider;
    SwipeRefreshLayout swipeRefreshLayout;
    ListView enquiriesList;
    TextView emptyText;
    EnquiriesAdapter enquiriesAdapter;

    public static AllEnquiriesLanding newInstance() {
        return new AllEnquiriesLanding();
    }

    public AllEnquiriesLanding() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate, so it is ready before onStart and every listener callback.
        enquiriesProvider = EnquiriesProvider.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_enquiries_landing, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.enquiries_swipe_refresh);
        enquiriesList = (ListView) view.findViewById(R.id.enquiries_list);
        emptyText = (TextView) view.findViewById(R.id.enquiries_empty_text);
        swipeRefreshLayout.setOnRefreshListener(this);
        enquiriesAdapter = new EnquiriesAdapter(getActivity());
        enquiriesList.setAdapter(enquiriesAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added before the list is filled and the service started, so a change the
        // service reports right away is not missed. onStatusChanged is not called here, so the
        // spinner only follows later status callbacks.
        enquiriesProvider.addListener(this);
        onEnquiriesChanged();
        enquiriesProvider.startFetchService(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen both stops callbacks to this fragment and stops the fetch.
        enquiriesProvider.removeListener(this);
        enquiriesProvider.stopFetchService(getActivity());
    }

    @Override
    public void onRefresh() {
        ZinkaLog.info(TAG, "onRefresh");
        // A swipe only restarts the fetch; onStatusChanged turns the spinner off once the status
        // leaves FETCHING.
        enquiriesProvider.startFetchService(getActivity());
    }

    /**
     * True while the enquiries are being fetched.
     */
    public boolean isRefreshing() {
        return enquiriesProvider.getStatus() == EnquiriesProvider$GetEnquireServiceStatus.FETCHING;
    }

    /**
     * Stops the fetch that is going on.
     */
    public void cancelRefresh() {
        enquiriesProvider.stopFetchService(getActivity());
        // The spinner is cleared directly here instead of waiting for a status callback.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onEnquiriesChanged() {
        // The adapter is cleared and refilled with the provider's whole array each time. An empty
        // array shows the empty text instead.
        Enquiry[] enquiries = enquiriesProvider.getEnquiries();
        enquiriesAdapter.clear();
        enquiriesAdapter.addAll(Arrays.asList(enquiries));
        emptyText.setVisibility(enquiries.length == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStatusChanged() {
        swipeRefreshLayout.setRefreshing(isRefreshing());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // listener is null after onDetach, hence the check.
        if (listener != null) {
            listener.onViewEnquiryClosed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface. Otherwise attaching fails with a
            // ClassCastException that names the activity.
            listener = (OnAllEnquiriesLandingInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAllEnquiriesLandingInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /** One row an enquiry: lane, product, trucks, start date, state and rate. */
    static class EnquiriesAdapter extends ArrayAdapter<Enquiry> {

        EnquiriesAdapter(Context context) {
            super(context, R.layout.item_enquiry);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field is set on each call, with null clearing
            // values left by an earlier enquiry.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_enquiry, parent, false);
            // A start_date of 0 and a null adhoc_rate leave their text empty rather than showing a
            // placeholder.
            Enquiry enquiry = getItem(position);
            ((TextView) view.findViewById(R.id.enquiry_lane)).setText(
                    getContext().getString(R.string.lane, enquiry.from_city, enquiry.to_city));
            ((TextView) view.findViewById(R.id.enquiry_product)).setText(enquiry.product);
            ((TextView) view.findViewById(R.id.enquiry_trucks)).setText(
                    getContext().getString(R.string.enquiry_trucks, enquiry.no_trucks, enquiry.truck_type));
            ((TextView) view.findViewById(R.id.enquiry_date)).setText(
                    enquiry.start_date != 0 ? Util.formatDayTime(enquiry.start_date) : null);
            ((TextView) view.findViewById(R.id.enquiry_state)).setText(Enquiry.getStatusString(enquiry.state));
            ((TextView) view.findViewById(R.id.enquiry_rate)).setText(enquiry.adhoc_rate != null
                    ? getContext().getString(R.string.enquiry_rate, enquiry.adhoc_rate) : null);
            return view;
        }
    }

    public interface OnAllEnquiriesLandingInteractionListener {
        /**
         * Called from onDestroyView.
         */
        void onViewEnquiryClosed();
    }
}
