/*
 * Shows the user's orders in three swipeable tabs (to be processed, completed, incomplete) under a
 * sliding tab strip, and logs an analytics page view for each tab the user leaves. onCreate builds
 * the pager adapter, whose constructor allocates the shared pageTitles list, then fills in the
 * three titles. onStart reattaches the adapter, rebuilds the tabs and starts order fetching, which
 * onStop stops. currentPosition is shared by the adapter's setPrimaryItem, which logs the old tab
 * on each switch, and by onPause, which logs the tab still on screen.
 */
package com.soldania.sme.order;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.provider.OrderProvider;
import com.soldania.sme.ui.SlidingTabLayout;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;

public class ViewOrdersLandingFragment extends Fragment {
    static final String TAG = ViewOrdersLandingFragment.class.getName();

    @InjectView(R.id.orderLanding_sliding_tabs) SlidingTabLayout slidingTabLayout;
    @InjectView(R.id.orderLanding_viewPager) ViewPager viewPager;

    private String param1;
    private String param2;
    private OnFragmentInteractionListener listener;
    private SmeLandingActivity activity;
    private OrderProvider orderProvider;
    private UserSessionProvider userSessionProvider;
    OrdersPagerAdapter pagerAdapter;
    /**
     * Created empty by the adapter constructor and filled in onCreate; the list order sets both
     * the tab order and, through getItem's title matching, which fragment each tab shows.
     */
    ArrayList<String> pageTitles;
    /**
     * Index of the tab whose view is logged next; written by onStart and setPrimaryItem, read by
     * trackPageView.
     */
    int currentPosition;

    public static ViewOrdersLandingFragment newInstance() {
        return new ViewOrdersLandingFragment();
    }

    public ViewOrdersLandingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance passes no arguments, so param1 and param2 stay null for fragments built that
        // way.
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
        currentPosition = 0;
        // getActivity is available here because onAttach runs before onCreate.
        orderProvider = OrderProvider.getInstance(getActivity().getApplicationContext());
        userSessionProvider = UserSessionProvider.getInstance(getActivity().getApplicationContext());
        // The adapter creates the page title list
        pagerAdapter = new OrdersPagerAdapter(getChildFragmentManager());
        // These adds must follow the adapter's construction, because its constructor assigns a new
        // list to pageTitles.
        pageTitles.add(getString(R.string.to_be_processed));
        pageTitles.add(getString(R.string.completed));
        pageTitles.add(getString(R.string.incomplete));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // activity is set by onAttach; when present, the host's content frame is hidden in favour
        // of the overlay frame and the toolbar title and colour are set.
        if (activity != null) {
            activity.getContentFrame().setVisibility(View.GONE);
            activity.getOverlayFrame().setVisibility(View.VISIBLE);
            activity.getSupportActionBar().setTitle("My Orders");
            activity.getToolbar().setBackgroundColor(getResources().getColor(R.color.action_bar));
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_orders_landing, container, false);
        // Binds slidingTabLayout and viewPager from this layout; onStart uses both, so the
        // injection must happen before then.
        ButterKnife.inject(this, view);

        return view;
    }

    public void notifyListenerViewDestroyed() {
        if (listener != null) {
            listener.onViewDestroyed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException for any host that is not a SmeLandingActivity,
        // before the listener check below runs.
        this.activity = (SmeLandingActivity) activity;
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ZinkaLog.info(TAG, "Alex:onStart");
        // setAdapter shows tab 0 again; the tab left was already logged in onPause.
        currentPosition = 0;
        // Because currentPosition is already 0, the first setPrimaryItem call for tab 0 matches it
        // and logs nothing.
        viewPager.setAdapter(pagerAdapter);
        refreshUI();
        // Fetching runs only between onStart and the matching stopFetchService call in onStop.
        orderProvider.startFetchService(activity);

        if (activity != null) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears any notification this app posted with id 2.
            notificationManager.cancel(2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        orderProvider.stopFetchService(activity);
    }

    private void refreshUI() {
        ZinkaLog.info(TAG, "Alex: refreshUI");
        // Since getItemPosition returns POSITION_NONE, this recreates every page; the tab strip is
        // then rebuilt from the adapter's titles.
        pagerAdapter.notifyDataSetChanged();
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onPause() {
        super.onPause();
        ZinkaLog.info(TAG, "Alex: onPause");
        // setPrimaryItem logs only on a switch, so the tab still showing when the fragment pauses
        // is logged here.
        trackPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTimer.startTrack("CONTENT VIEW");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        notifyListenerViewDestroyed();
    }

    /**
     * Picks the order array for currentPosition, counts it (0 when null), logs an event with
     * session key, phone and id, or nulls and id 0 without a session, bumps that tab's view
     * counter and restarts the timer. For example, tab 1 with 4 completed orders logs "COMPLETED
     * ORDERS" with count 4; any position outside 0 to 2 logs nothing.
     */
    public void trackPageView() {
        UserSession session = userSessionProvider.getSession();
        switch (currentPosition) {
            case 0:
                int pendingCount = orderProvider.getActiveOrders() != null ? orderProvider.getActiveOrders().length : 0;
                if (session != null)
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "TO BE PROCESSED", new EventData(session.session_key, null, pendingCount, session.mobile1, session.id, System.currentTimeMillis()));
                else
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "TO BE PROCESSED", new EventData(null, null, pendingCount, null, 0, System.currentTimeMillis()));
                EventLogger.incrementUserProps("To be processed Page Views", 1d);
                EventTimer.startTrack("CONTENT VIEW");
                break;
            case 1:
                int completed = orderProvider.getCompletedOrders() != null ? orderProvider.getCompletedOrders().length : 0;
                if (session != null)
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "COMPLETED ORDERS", new EventData(session.session_key, null, completed, session.mobile1, session.id, System.currentTimeMillis()));
                else
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "COMPLETED ORDERS", new EventData(null, null, completed, null, 0, System.currentTimeMillis()));
                EventLogger.incrementUserProps("Completed Orders Page Views", 1d);
                EventTimer.startTrack("CONTENT VIEW");
                break;
            case 2:
                // The incomplete tab counts cancelled orders.
                int cancelled = orderProvider.getCancelledOrders()!=null ? orderProvider.getCancelledOrders().length : 0;
                if (session != null)
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "INCOMPLETE ORDERS", new EventData(session.session_key, null, cancelled, session.mobile1, session.id, System.currentTimeMillis()));
                else
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "INCOMPLETE ORDERS", new EventData(null, null, cancelled, null, 0, System.currentTimeMillis()));
                EventLogger.incrementUserProps("Incomplete orders Page Views", 1d);
                EventTimer.startTrack("CONTENT VIEW");
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, notifyListenerViewDestroyed finds no listener and does nothing.
        listener = null;
    }

    /**
     * Uses the child fragment manager, so the tab pages belong to this fragment.
     */
    class OrdersPagerAdapter extends FragmentStatePagerAdapter {

        public OrdersPagerAdapter(FragmentManager fm) {
            super(fm);
            pageTitles = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Matches the title text against the string resources: the to-be-processed title gives
            // ToBeProcessedFragment, the completed title gives CompletedOrdersFragment, and any
            // other title, null included, gives IncompleteOrdersFragment.
            return pageTitles.get(position)!=null && pageTitles.get(position).equals(getString(R.string.to_be_processed)) ? ToBeProcessedFragment.newInstance() : pageTitles.get(position)!=null && pageTitles.get(position).equals(getString(R.string.completed)) ? CompletedOrdersFragment.newInstance() : IncompleteOrdersFragment.newInstance();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            ZinkaLog.info(TAG, "Alex: Primary position =" + position);
            // Log the page being left before switching to the new one
            if (currentPosition != position) {
                trackPageView();
                currentPosition = position;
            }
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged
            // recreates all of them.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

    public interface OnFragmentInteractionListener {
        void onViewDestroyed();
    }
}
