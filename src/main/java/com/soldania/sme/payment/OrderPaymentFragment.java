/*
 * Shows the payment orders of the provider's current category in a list, narrowed first by source,
 * destination and date filters stored as JSON in private shared preferences, then by an optional
 * text search. onStart sets up the provider, preferences and adapter before the first refresh.
 * Every refresh goes through the adapter's setItems, which runs applyFilters, rebuilds the
 * removable filter chips and hands the result to the base adapter. Filter changes come from the
 * host activity's listener, the chip cancel buttons, the clear-all button and the filter dialog
 * opened from the menu. Lifecycle callbacks and list events send analytics events labelled by
 * category.
 */
package com.soldania.sme.payment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.activities.SmeLandingActivity.FilterChangeListener;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.dto.Order;
import com.soldania.sme.provider.OrderPaymentProvider;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class OrderPaymentFragment extends Fragment {

    public static final String TAG = OrderPaymentFragment.class.getName();
    ListView listView;
    TextView noOrders;
    RelativeLayout filterLayout;
    LinearLayout dynamicLayout;
    ImageView cancelAll;
    /**
     * Analytics label and page-view counter name for the current category; both are set by
     * updateEventNames and are null until it runs.
     */
    String eventLabel =null;
    private String pageViewName =null;
    UserSessionProvider sessionProvider;
    SmeLandingActivity activity;
    OrdersAdapter ordersAdapter;
    SearchView searchView;
    SharedPreferences preferences;
    private OrderPaymentProvider orderPaymentProvider;
    private OnFragmentInteractionListener listener;

    /**
     * Registered with the activity in onStart and removed in onStop. A change reloads the list
     * only while the fragment is visible, and the search view is collapsed before the list is
     * rebuilt from the stored filters.
     */
    FilterChangeListener filterChangeListener = new FilterChangeListener() {
        @Override
        public void onFiltersChanged() {
            ZinkaLog.info(TAG, "onFilterChange");
            if (isVisible()) {
                if (null != searchView)
                    searchView.setIconified(true);
                refreshOrders();
            }
        }
    };

    public OrderPaymentFragment() {}

    public static OrderPaymentFragment newInstance() {
        return new OrderPaymentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity can be used here because onAttach runs before onCreate.
        sessionProvider = UserSessionProvider.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a SmeLandingActivity fails here with a plain ClassCastException,
        // before the listener check below runs.
        this.activity = (SmeLandingActivity) activity;
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the host activity, so a wrong host is reported
            // clearly.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZinkaLog.info(TAG, "Alex: onCreateView");
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        // Swaps the activity's content frame for the overlay frame and styles the toolbar. A
        // NullPointerException from any missing piece is logged and sent to Crashlytics, so the
        // view is still created.
        try {
            if (null != activity) {
                activity.getContentFrame().setVisibility(View.GONE);
                activity.getOverlayFrame().setVisibility(View.VISIBLE);
                activity.getToolbar().setBackgroundColor(getResources().getColor(R.color.action_bar));
                activity.getSupportActionBar().setTitle("Payment Orders");
            }
        } catch (NullPointerException exception) {
            ZinkaLog.info(TAG, "Alex: Not able to set Action bar title");
            Crashlytics.logException(exception);
        }
        View view = inflater.inflate(R.layout.fragment_order_payment, container, false);
        // Binds listView, noOrders, filterLayout, dynamicLayout and cancelAll from the inflated
        // layout; everything in onStart depends on these being set.
        ButterKnife.inject(this,view);
        return view;
    }

    /**
     * Maps the provider's category number to the analytics label and page-view name; for example,
     * category 3 gives the settlement-pending pair. Any value other than 1 to 4 falls back to the
     * payment summary names.
     */
    private void updateEventNames(){
        switch (orderPaymentProvider.getCurrentCategory()) {
            case 1:
                eventLabel = "ADVANCE PENDING ORDERS";
                pageViewName = "Advance Pending Page Views";
                break;
            case 2:
                eventLabel = "ADVANCE PAID ORDERS";
                pageViewName = "Advance Paid Page Views";
                break;
            case 3:
                eventLabel = "FINAL SETTLEMENT PENDING ORDERS";
                pageViewName = "Settlement Pending Page Views";
                break;
            case 4:
                eventLabel = "ORDERS COMPLETED ORDERS";
                pageViewName = "Orders Completed Page Views";
                break;
            default:
                eventLabel = "PAYMENT SUMMARY";
                pageViewName = "Payment Summary Page Views";

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Order matters: refreshOrders needs the provider, the preferences and the adapter,
        // because the adapter's setItems runs applyFilters, which reads the stored filters and
        // redraws the chips.
        orderPaymentProvider = OrderPaymentProvider.getInstance(activity);
        preferences = activity.getApplicationContext().getSharedPreferences("com.soldania.sme.fragments.paymentsPref", Context.MODE_PRIVATE);
        ordersAdapter = new OrdersAdapter(this);
        refreshOrders();
        listView.setAdapter(ordersAdapter);
        // The list shows noOrders whenever the adapter has no rows, including when the filters
        // exclude every order.
        listView.setEmptyView(noOrders);
        // Runs after the provider is set because the category comes from it; the scroll and click
        // events use the resulting label.
        updateEventNames();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Logs only when scrolling stops. Positions are reported from 1, so rows 0 to 4
                // visible out of 20 are reported as 1, 5 and 20, together with the ids of the
                // first and last visible orders, or 0 for a null item.
                if (scrollState == SCROLL_STATE_IDLE) {
                        EventData eventData = new EventData(sessionProvider.getSession().session_key,null,
                                sessionProvider.getSession().mobile1,sessionProvider.getSession().id, Util.now());
                        eventData.setListPos(view.getFirstVisiblePosition() + 1, view.getLastVisiblePosition() + 1, view.getCount());
                        eventData.setListOrderIds((((Order) listView.getAdapter().getItem(view.getFirstVisiblePosition()) != null) ?
                                        ((Order) listView.getAdapter().getItem(view.getFirstVisiblePosition())).id : 0),
                                (((Order) listView.getAdapter().getItem(view.getLastVisiblePosition()) != null) ?
                                        ((Order) listView.getAdapter().getItem(view.getLastVisiblePosition())).id : 0));
                    EventLogger.logEvent("SME LANDING", "LIST SCROLL", eventLabel, eventData);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // NO IMPLEMENTATION NEEDED
            }
        });
        // Paired with removeFilterChangeListener in onStop, so the activity notifies this fragment
        // only between onStart and onStop.
        activity.addFilterChangeListener(filterChangeListener);
        cancelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every key in this preferences file, which drops the source, destination
                // and date filters and the temp copies, then reloads the unfiltered list.
                preferences.edit().clear().apply();
                refreshOrders();
            }
        });
    }

    /**
     * Forwards to the host activity; does nothing once onDetach has cleared the listener.
     */
    public void notifyListener(){
        if(listener != null)
            listener.onTransactionBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZinkaLog.info(TAG, "Alex: onDestroyView");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        ZinkaLog.info(TAG, "onCreateOptionsMenu");
        // Menu items are added only while the fragment is visible; a menu built while it is hidden
        // gets no filter or search action.
        if (isVisible()) {
            inflater.inflate(R.menu.payment_menu, menu);
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    ZinkaLog.info(TAG, "onMenuItemClick");
                    // Copies the current dates, source and dest values into temp keys before the
                    // dialog opens; a missing key is copied as null.
                    preferences.edit().putString("tempDateFilter",preferences.getString("dates", null)).apply();
                    preferences.edit().putString("tempStartFilter",preferences.getString("source", null)).apply();
                    preferences.edit().putString("tempEndFilter",preferences.getString("dest", null)).apply();
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    // Any earlier filter dialog under the same tag is removed in the same
                    // transaction, so at most one is shown. The back stack entry lets Back pop the
                    // dialog.
                    Fragment prev = getChildFragmentManager().findFragmentByTag("Fragment_Payment_Filters");
                    if (prev != null) {
                            ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    DialogFragment dialogFragment = new OrdersFilterDialog();
                    dialogFragment.show(ft, "Fragment_Payment_Filters");
                    return true;
                }
            });

            MenuItem searchItem = menu.findItem(R.id.action_search);
            searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return true;
                }
            });
            searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setQueryHint(getString(R.string.search_hint));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    ZinkaLog.debug(TAG, "onQueryTextSubmit " + query);
                    searchView.clearFocus();
                    // A non-empty query searches the list that is already filtered. An empty or
                    // null query rebuilds the list from the provider with the stored filters,
                    // which also brings the filter chips back.
                    if (query != null && !query.isEmpty()) {
                        ordersAdapter.getFilter().filter(query);
                    } else {
                        refreshOrders();
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    ZinkaLog.debug(TAG, "onQueryTextChange " + newText);
                    // Same rule as submit, applied on every keystroke, so clearing the box
                    // restores the filtered list.
                    if (newText != null && !newText.isEmpty()) {
                        ordersAdapter.getFilter().filter(newText);
                    } else {
                        refreshOrders();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Wraps the provider's current orders in a fixed-size list backed by the array and passes them
     * through the adapter's setItems, which applies the stored filters. Needs onStart to have
     * created the adapter and set the provider.
     */
    final void refreshOrders() {
        ordersAdapter.setItems(Arrays.asList(orderPaymentProvider.getCurrentOrders()));
    }

    @Override
    public void onPause() {
        super.onPause();
        ZinkaLog.info(TAG, "Alex: onPause");
        // Orders are counted only when the provider exists and has orders; otherwise the event
        // reports 0. The labels are filled in here if they are still null, which needs the
        // provider.
        int orderCount = 0;
        if (orderPaymentProvider != null && orderPaymentProvider.getCurrentOrders() != null) {
            orderCount = orderPaymentProvider.getCurrentOrders().length;
            if(null == eventLabel || pageViewName == null)
                updateEventNames();
        }
        // Without a session, the content-view event is sent with no session key, mobile or id.
        if(sessionProvider.getSession() == null) {
            EventData eventData = new EventData(null, null, orderCount, null, 0, Util.now());
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", eventLabel, eventData);
        }
        else{
            EventData eventData = new EventData(sessionProvider.getSession().session_key, null, orderCount,
                     sessionProvider.getSession().mobile1,sessionProvider.getSession().id, Util.now());
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", eventLabel, eventData);
        }
        // Counts one page view for the current category and starts timing the next content view.
        EventLogger.incrementUserProps(pageViewName,1.0);
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.removeFilterChangeListener(filterChangeListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so notifyListener stops calling into an activity the fragment has left.
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onTransactionBack();
    }

    /**
     * Removes one source city from the stored "source" JSON list. The chip's tag carries the
     * FilterType, its value is removed from the decoded list, the list is written back and the
     * orders are filtered again. With no stored list nothing is written, but the list is still
     * refreshed.
     */
    private final class FromFilterCancelClick implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            ZinkaLog.info(TAG, "Filter removed");
            FilterType filterType = (FilterType) v.getTag();
            String sourceJson = preferences.getString("source", null);
            List<String> sourceList = null;
            if (sourceJson != null) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                sourceList = new Gson().fromJson(sourceJson, listType);
            }
            if (sourceList != null) {
                ZinkaLog.info(TAG, "Filter removing from list : " + filterType.value);
                // List.remove(Object) drops only the first equal entry, so a city stored twice
                // stays in the filter once.
                sourceList.remove(filterType.value);
                preferences.edit().putString("source", new Gson().toJson(sourceList)).apply();
            }
            refreshOrders();
        }
    }

    /**
     * Same as FromFilterCancelClick, but for the "dest" list.
     */
    private final class ToFilterCancelClick implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            ZinkaLog.info(TAG, "Filter removed");
            FilterType filterType = (FilterType) v.getTag();
            String destJson = preferences.getString("dest", null);
            List<String> destList = null;
            if (destJson != null) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                destList = new Gson().fromJson(destJson, listType);
            }
            if (destList != null) {
                ZinkaLog.info(TAG, "Filter removing to list : " + filterType.value);
                // The list is written back even when it becomes empty, as "[]", which applyFilters
                // treats the same as having no destination filter.
                destList.remove(filterType.value);
                preferences.edit().putString("dest", new Gson().toJson(destList)).apply();
            }
            refreshOrders();
        }
    }

    /**
     * Drops the whole date filter, whether a single day or a range; putString with null removes
     * the "dates" key.
     */
    public class DateFilterCancelClick implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            preferences.edit().putString("dates", null).apply();
            refreshOrders();
        }
    }

    /**
     * Rebuilds the chip row from scratch, with one inflated item per filter whose text starts with
     * the localized From, To or Date label. City chips carry their FilterType as the button tag
     * for the cancel handlers to read; date chips clear the whole date filter. The bar is shown
     * only when at least one chip was added, so an empty set hides it, and chip order follows
     * HashSet iteration.
     */
    private void refreshFilters(HashSet<FilterType> filterTypes) {
        ZinkaLog.info(TAG, "refreshFilters");
        dynamicLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (FilterType type : filterTypes) {
            ZinkaLog.info(TAG, "Filter : " + type.value + "::" + type.startDay);
            View view = layoutInflater.inflate(R.layout.item_filtertext, dynamicLayout, false);
            TextView tv = (TextView) view.findViewById(R.id.filter_text);
            ImageButton cancelbtn = (ImageButton) view.findViewById(R.id.filter_cancel);
            switch (type.type) {
                case FilterType.FROM_FILTER:
                    tv.setText(getString(R.string.from) + ": " + type.value);
                    ZinkaLog.info(TAG, "From Filter :" + type.value);
                    cancelbtn.setTag(type);
                    cancelbtn.setOnClickListener(new FromFilterCancelClick());
                    break;
                case FilterType.TO_FILTER:
                    tv.setText(getString(R.string.to) + ": " + type.value);
                    ZinkaLog.info(TAG, "To Filter :" + type.value);
                    cancelbtn.setTag(type);
                    cancelbtn.setOnClickListener(new ToFilterCancelClick());
                    break;
                case FilterType.DATE_FILTER:
                    // A range chip shows both days, in the order applyFilters put them after any
                    // swap.
                    tv.setText(getString(R.string.date) + ": " + Util.formatDate(type.startDay.getDate())
                            + " - " + Util.formatDate(type.endDay.getDate()));
                    cancelbtn.setOnClickListener(new DateFilterCancelClick());
                    break;
                case FilterType.SINGLE_DATE_FILTER:
                   ZinkaLog.info(TAG, "SINGLE_DATE_FILTER in switch: 4");
                    tv.setText(getString(R.string.date) + ":" + Util.formatDate(type.startDay.getDate()));
                    cancelbtn.setOnClickListener(new DateFilterCancelClick());
            }
            dynamicLayout.addView(view);
        }
        if (this.dynamicLayout.getChildCount() > 0) {
            filterLayout.setVisibility(View.VISIBLE);
        } else {
           filterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Narrows the orders in three stages read from preferences: source cities, then destination
     * cities, then dates. It records one FilterType per active filter for the chip row. A stage
     * with no stored values, or an empty stored list, passes its input through unchanged instead
     * of returning nothing. For example, with source ["A","B"], no dest and no dates, the result
     * holds A's orders followed by B's orders, grouped by city rather than in the provider's
     * order.
     */
    private List<Order> applyFilters(List<Order> orders) {
        ZinkaLog.info(TAG, "applyFilters");
        List<String> sourceList = new ArrayList<>();
        List<String> destList = new ArrayList<>();
        List<CalendarDay> dateList = new ArrayList<>();
        List<Order> temporders = new ArrayList<>();
        List<Order> finalOrders = new ArrayList<>();
        HashSet<FilterType> filterTypes = new HashSet<>();
        dynamicLayout.removeAllViews();

        // A missing key leaves the empty list created above; a stored JSON null decodes to null,
        // which the checks below also accept.
        String sourceJson = preferences.getString("source", null);
        if (sourceJson != null) {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            sourceList = new Gson().fromJson(sourceJson, listType);
        }
        String destJson = preferences.getString("dest", null);
        if (destJson != null) {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            destList = new Gson().fromJson(destJson, listType);
        }
        String datesJson = preferences.getString("dates", null);
        if (datesJson != null) {
            Type listType = new TypeToken<List<CalendarDay>>() {
            }.getType();
            dateList = new Gson().fromJson(datesJson, listType);
        }
        boolean fromFilterApplied = false;
        // An order is added once for each source entry it matches, so a city stored twice adds its
        // orders twice.
        if (sourceList != null) {
            for (String source : sourceList) {
                fromFilterApplied = true;
                addFilterIfAbsent(filterTypes, new FilterType(FilterType.FROM_FILTER, source));
                for (Order order : orders) {
                    if (source.equals(order.from_city)) {
                        temporders.add(order);
                    }
                }
            }
        }
        // With no source values or an empty list, every order passes, and temporders becomes the
        // caller's list itself.
        if (!fromFilterApplied) {
            temporders = orders;
        }

        boolean toFilterApplied = false;
        if (destList != null) {
            for (String dest : destList) {
                toFilterApplied = true;
                addFilterIfAbsent(filterTypes, new FilterType(FilterType.TO_FILTER, dest));
                for (Order order : temporders) {
                    if (dest.equals(order.to_city)) {
                        finalOrders.add(order);
                    }
                }
            }
        }
        // After this, temporders and finalOrders both hold the source-and-destination result, and
        // the date stage reads from temporders.
        if (toFilterApplied) {
            temporders = finalOrders;
        } else
            finalOrders = temporders;
        if(dateList != null && !dateList.isEmpty()){
            ZinkaLog.info(TAG,"dateList"+dateList);
            // One stored day keeps only the orders whose end_date falls on that day.
            if(dateList.size() == 1) {
                addFilterIfAbsent(filterTypes, new FilterType(FilterType.SINGLE_DATE_FILTER,dateList.get(0)));
                finalOrders = new ArrayList<>();
                for (Order order : temporders) {
                    ZinkaLog.info(TAG, "dateList.get(0)" + dateList.get(0) + ":::Util.getCalenderDay(order.end_date):" + Util.toCalendarDay(order.end_date));
                    if (dateList.get(0).equals(Util.toCalendarDay(order.end_date))) {
                        ZinkaLog.info(TAG, "Matching date found");
                        finalOrders.add(order);
                    }
                }
            }
            else if(dateList.size() > 1) {
                // With two or more days, only the first two are used, as a range. They are swapped
                // when given in reverse, so days 10 and 5 become the range 5 to 10.
                CalendarDay fromDate = dateList.get(0);
                CalendarDay toDate = dateList.get(1);
                if (toDate.isBefore(fromDate)) {
                    CalendarDay temp = fromDate;
                    fromDate = toDate;
                    toDate = temp;
                }
                ZinkaLog.info(TAG,"checking multiple dates"+fromDate+"::"+toDate);
                addFilterIfAbsent(filterTypes,new FilterType(FilterType.DATE_FILTER,fromDate,toDate));
                finalOrders = new ArrayList<>();
                for (Order order : temporders) {
                    // Each order's end_date is converted to a CalendarDay and tested with
                    // isInRange against the ordered bounds.
                    if (Util.toCalendarDay(order.end_date).isInRange(fromDate, toDate))
                        finalOrders.add(order);
                }
            }
        }
        // The chips are redrawn on every filter pass, from the filters found in preferences.
        refreshFilters(filterTypes);
        return finalOrders;
    }

    /**
     * FilterType has no equals or hashCode, so the HashSet alone would keep two chips for the same
     * city. This scan compares the kind, then the value or days for that kind, and adds the filter
     * only when no match is found.
     */
    private void addFilterIfAbsent(HashSet<FilterType> totalFilters, FilterType filterType) {
        for (FilterType type : totalFilters) {
            if(type.type != filterType.type)
                continue;
            switch(filterType.type){
                case FilterType.FROM_FILTER:
                    if (type.value.equals(filterType.value))
                        return;
                    break;
                case FilterType.TO_FILTER:
                    if (type.value.equals(filterType.value))
                        return;
                    break;
                case FilterType.DATE_FILTER:
                    if (type.startDay.equals(filterType.startDay)&&(type.endDay.equals(filterType.endDay)))
                        return;
                    break;
                case FilterType.SINGLE_DATE_FILTER:
                    if (type.startDay.equals(filterType.startDay))
                        return;
            }
        }
        totalFilters.add(filterType);
    }

    /**
     * Describes one chip: type is one of the four constants. City filters use value, a range uses
     * startDay and endDay, and a single day uses startDay only.
     */
    final class FilterType {
        static final int FROM_FILTER = 1;
        public static final int TO_FILTER = 2;
        public static final int DATE_FILTER = 3;
        public static final int SINGLE_DATE_FILTER = 4;

        final int type;
        String value;
        CalendarDay startDay;
        CalendarDay endDay;
        FilterType(int type, String value) {
            this.type = type;
            this.value = value;
        }

        FilterType(int type, CalendarDay day) {
            this.type = type;
            startDay = day;
        }
        FilterType(int type, CalendarDay from, CalendarDay to) {
            this.type = type;
            startDay = from;
            endDay = to;
        }
    }

    /**
     * Every call to this adapter's setItems runs the fragment's stored filters and keeps the
     * result in filteredOrders, which text search uses as its base.
     */
    public final class OrdersAdapter extends PulseListAdapter<Order> {

        Filter filter;
        List<Order> filteredOrders;
        OrderPaymentFragment fragment;

        public OrdersAdapter(OrderPaymentFragment fragment) {
            this.fragment = fragment;
            // Points at the base class's dataList until the first setItems call replaces it.
            this.filteredOrders = this.dataList;
        }

        @Override
        protected View getView(LayoutInflater layoutInflater, ViewGroup parent) {
            return layoutInflater.inflate(R.layout.item_order, parent, false);
        }

        @Override

        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row gets a ViewHolder that stores itself in the view's tag; a recycled row
            // reads it back from there.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.item_order, null);
                holder = new ViewHolder(view);
            }else{
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final Order item = getItem(position);
            // The truck block is shown only when the activity allows trucks and the order has one.
            // The truck number then goes into the order-id text view, and the driver text is the
            // localized name, then a newline and the mobile number when present.
            if(activity.shouldShowTruck() && item.hasTruck()) {
                holder.truckLayout.setVisibility(View.VISIBLE);
                ZinkaLog.debug(TAG, "Truck Details" + item.status.toString());
                holder.text_orderId.setText(item.truck_data.truck_no);
                String driverDetails = "";
                if (item.truck_data.driver_name != null)
                    driverDetails += Util.getLocalName(item.truck_data.driver_name);
                if (item.truck_data.driver_mobile1 != null)
                {
                    driverDetails += "\n";
                    driverDetails +=  item.truck_data.driver_mobile1;
                }
                holder.text_driver.setText(driverDetails);
            } else
                holder.truckLayout.setVisibility(View.GONE);
            // Each field below is set only when its value is non-null.
            if (item.from_city != null)
                holder.mTxtFrom.setText(Util.getLocalName(item.from_city));
            if (item.to_city != null)
                holder.mTxtTo.setText(Util.getLocalName(item.to_city));
            if (item.material_description != null)
                holder.text_bolData.setText(item.material_description);
            if (item.frequency_black_buck != null)
                holder.text_GuranteedTrucks.setText(String.format("%d", item.frequency_black_buck));
            if (item.frequency_market_truck != null)
                holder.text_ExtraTucks.setText(String.format("%d", item.frequency_market_truck));
            // The placer role sees the principal and total amounts; every other role sees the
            // rental amount and total paid. For example, 1500 is shown as "Rs. 1500".
            if(UserSessionProvider.PLACER_ROLE == activity.sessionProvider.getSession().role) {
                if(item.principal_amount != null)
                    holder.text_corpus.setText(String.format("Rs. %d", item.principal_amount));
                if(item.total_amount != null)
                    holder.text_toPay.setText(String.format("Rs. %d", item.total_amount));
            } else {
                if(item.rental_amount != null)
                    holder.text_corpus.setText(String.format("Rs. %d", item.rental_amount));
                if(item.total_paid != null)
                    holder.text_toPay.setText(String.format("Rs. %d", item.total_paid));
            }
            // On click, the order is read again from ordersAdapter by position, opened in the
            // activity and used as the title by its id, and an order click is recorded under the
            // current category label.
            holder.orderItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZinkaLog.info(TAG, "Clicked :" + position + "::id" + ordersAdapter.getItem(position).id);
                    activity.openOrder(ordersAdapter.getItem(position).id);
                    activity.setTitle("Order ID : "+ordersAdapter.getItem(position).id);
                    EventLogger.incrementUserProps("Payment Order Click " + eventLabel,1);
                    EventData eventData = new EventData(sessionProvider.getSession().session_key, null,
                            sessionProvider.getSession().mobile1,sessionProvider.getSession().id, Util.now(), 0, ordersAdapter.getItem(position).id);
                    EventLogger.logEvent("SME LANDING", "ORDER CLICK", eventLabel, eventData);
                }
            });
            return view;
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused for every later query.
            if (filter == null) {
                filter = new OrdersFilter();
            }
            return filter;
        }

        @Override
        public void setItems(List<Order> newList) {
            // Every list set from outside goes through the stored filters. The search filter
            // publishes through OrdersAdapter.super.setItems instead, so filteredOrders keeps the
            // full filtered list for later queries.
            filteredOrders = applyFilters(newList);
            super.setItems(filteredOrders);
        }

        class OrdersFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                constraint = constraint.toString().toLowerCase();
                List<Order> filterData = new ArrayList<>();
                for (Order order : filteredOrders) {
                    if (
                            (order.id + "").contains(constraint) ||
                                    ((order.from_city != null) && order.from_city.toLowerCase().contains(constraint)) ||
                                    ((order.to_city != null) && order.to_city.toLowerCase().contains(constraint)) ||
                                    ((order.frequency_black_buck != null) && (order.frequency_black_buck + "").contains(constraint)) ||
                                    ((order.frequency_market_truck != null) && (order.frequency_market_truck + "").contains(constraint)) ||
                                    ((order.truck_data != null) && (order.truck_data.truck_no != null) && order.truck_data.truck_no.toLowerCase().contains(constraint)) ||
                                    ((order.total_labour_charge != null) && (order.total_labour_charge + "").contains(constraint))) {
                        filterData.add(order);
                    }
                }
                results.values = filterData;
                results.count = filterData.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. Search results drop the filter chips: if the bar is
                // hidden its children are simply removed; otherwise refreshFilters with an empty
                // set removes them and hides the bar.
                if (!fragment.filterLayout.isShown())
                    fragment.dynamicLayout.removeAllViews();
                else
                    fragment.refreshFilters(new HashSet<FilterType>());
                //noinspection unchecked
                OrdersAdapter.super.setItems((List<Order>) results.values);
            }
        }

        /**
         * Holds one row's views, bound by ButterKnife, and tags the row with itself so getView can
         * reuse it.
         */
        public class ViewHolder {
            @InjectView(R.id.item_order_id)
            TextView text_orderId;

            @InjectView(R.id.item_driver_name)
            TextView text_driver;

            @InjectView(R.id.item_from_city)
            TextView mTxtFrom;
            @InjectView(R.id.item_to_city)
            TextView mTxtTo;

            @InjectView(R.id.item_bolData)
            TextView text_bolData;

            @InjectView(R.id.item_GuranteedTrucks)
            TextView text_GuranteedTrucks;
            @InjectView(R.id.item_extraTrucks)
            TextView text_ExtraTucks;

            @InjectView(R.id.item_corpus)
            TextView text_corpus;

            @InjectView(R.id.item_name)
            TextView text_toPay;

            @InjectView(R.id.ll_truck_data)
            RelativeLayout truckLayout;
            @InjectView(R.id.orderItem)
            RelativeLayout orderItemLayout;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
                view.setTag(this);
            }
        }
    }
}
