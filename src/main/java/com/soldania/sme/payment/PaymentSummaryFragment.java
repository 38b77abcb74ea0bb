/*
 * Shows four payment totals from OrderPaymentProvider (advance pending, advance paid, settlement
 * pending and completed orders) and lets the user tap each label to open that category in the host
 * activity. onAttach stores the host activity, which onCreate then needs for the preferences.
 * onCreateView binds the views and schedules a one-time hint tour. onStart registers the fragment
 * as a provider listener and wires the click handlers, and onStop unregisters it. Amounts are
 * written in onStart, reformatted in onResume and refreshed by onOrdersChanged while the fragment
 * is visible. A click passes isValidAmount, logs an analytics event and reaches the host through
 * OnFragmentInteractionListener.
 */
package com.soldania.sme.payment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.provider.OrderPaymentProvider;
import com.soldania.sme.provider.OrderPaymentProvider$OrderChangeListener;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Fragment that presents summary information of the orders of this user
 */
public class PaymentSummaryFragment extends Fragment implements OrderPaymentProvider$OrderChangeListener {
    private static final String LOG_TAG = PaymentSummaryFragment.class.getName();
    /**
     * Labels of the four summary rows, bound by the view injector. They receive the click handlers
     * set in onStart and are the targets of the hint tour.
     */
    TextView advPending;
    TextView advPaid;
    TextView settlementPending;
    TextView ordersCompleted;

    /**
     * Amount displays paired with the labels above, one per provider amount.
     */
    TextView advPendingValue;
    TextView advPaidValue;
    TextView settlementPendingValue;
    TextView ordersCompletedValue;

    /**
     * The Show case view that is displayed as hint
     */
    ShowcaseView showcaseView;

    /**
     * The host activity seen as a listener. It is set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener interactionListener;

    /**
     * Created in onCreate on the thread running the lifecycle. It posts the delayed hint start,
     * and onDestroyView cancels that post.
     */
    private Handler handler;
    /**
     * Supplies the session key, mobile number and id for the click analytics events.
     */
    UserSessionProvider sessionProvider;

    /**
     * App-private preferences. The presence of the key hints_payments means the hint tour has
     * already started once.
     */
    private SharedPreferences prefs;

    // Whether this fragment's menu is currently visible
    private boolean menuVisible;

    /**
     * Payment data provider
     */
    OrderPaymentProvider orderProvider;

    /**
     * The activity for this fragment
     */
    SmeLandingActivity activity;

    /**
     * Factory method that creates a new instance of this fragment.
     *
     * @return A new instance of fragment PaymentSummaryFragment.
     */
    public static PaymentSummaryFragment newInstance() {
        return new PaymentSummaryFragment();
    }

    public PaymentSummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the handler
        handler = new Handler();
        // Reads the activity field, so this relies on onAttach running before onCreate, which the
        // fragment lifecycle ensures.
        prefs = activity.getSharedPreferences("com.soldania.sme.appPrefs", Context.MODE_PRIVATE);
        sessionProvider=UserSessionProvider.getInstance(getActivity().getApplicationContext());
    }

    /**
     * The delayed task to display the {@code ShowCaseView}
     */
    private Runnable showHintRunnable = new Runnable() {
        @Override
        public void run() {
            showShowcase(0); //start from the first item
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_payment_summary, container, false);
        // The eight view fields are null until this call, so nothing may touch them earlier.
        ButterKnife.inject(this, rootView); // Inject dependencies

        // The tour is scheduled until the key exists. Only showShowcase writes the key, after its
        // visibility guard passes, so a tour cancelled before it really starts is tried again the
        // next time the view is created.
        if(!prefs.contains("hints_payments")) {
            // Schedule the hint sequence to display after a delay
            handler.postDelayed(showHintRunnable, 200);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel any pending callbacks to the handler
        if(handler != null && showHintRunnable != null) {
            // If the 200 ms delay has not elapsed yet, the tour never starts and the preference
            // key stays unset.
            handler.removeCallbacks(showHintRunnable);
        }

        // Hide the showcase view, if any
        if(showcaseView != null) {
            showcaseView.hide();
        }
    }

    /**
     * Forwards a click on a summary item to the host activity.
     * @param index The index of the summary item that was clicked
     */
    public void onSummaryItemClicked(int index) {
        // Null after onDetach, so a click arriving after detach is dropped.
        if(interactionListener != null) {
            interactionListener.onPaymentCategorySelected(index);
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Stored for the visibility guard in showShowcase.
        this.menuVisible = visible;

        // If this fragment is invisible, ensure that any showcase view is hidden too
        if(!menuVisible && showcaseView != null) {
            showcaseView.hide();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This cast sits outside the try, so a host that is not a SmeLandingActivity fails with a
        // plain ClassCastException before the listener check runs.
        this.activity = (SmeLandingActivity)activity;

        try {
            interactionListener = (PaymentSummaryFragment.OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the interface the host has to implement.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Only 0 to 3 select a row. Any other value skips the switch, leaving target, title and text
     * null.
     */
    final void showShowcase(final int viewType) {
        // If it's not visible, don't show a hint
        if(!isVisible() || isRemoving() || (isDetached() && !menuVisible)) {
            // A return at step 0 leaves the preference key unset, so the tour is scheduled again
            // later. A return at a later step ends the tour with the key already written.
            return;
        }
        // Really started Showcase. Set Flag
        prefs.edit().putLong("hints_payments", Util.now()).apply();
        ViewTarget target = null;
        String titleText = null;
        String contentText = null;
        // Set the view and text based on the type of view requested to show
        ZinkaLog.info(LOG_TAG, "Sam : displayShowCaseView - viewType " + viewType);
        // For example, viewType 2 targets settlementPending with the settlement-pending header and
        // text.
        switch (viewType) {
            case 0:
                target = new ViewTarget(advPending);
                titleText = getString(R.string.advance_pending_hint_header);
                contentText = getString(R.string.advance_pending_hint_text);
                break;
            case 1:
                target = new ViewTarget(advPaid);
                titleText = getString(R.string.advance_paid_hint_header);
                contentText = getString(R.string.advance_paid_hint_text);
                break;
            case 2:
                target = new ViewTarget(settlementPending);
                titleText = getString(R.string.settle_pending_hint_header);
                contentText = getString(R.string.settle_pending_hint_text);
                break;
            case 3:
                target = new ViewTarget(ordersCompleted);
                titleText = getString(R.string.orders_completed_hint_header);
                contentText = getString(R.string.orders_completed_hint_text);
                break;

        }

        // Build and show the showcase view
        showcaseView = new ShowcaseView.Builder(activity)
                .setTarget(target)
                .setContentTitle(titleText)
                .setContentText(contentText)
                .setStyle(R.style.ShowcaseView)
                .withMaterialShowcase()
                .build();

        // Touches outside do not dismiss the hint, so the tour advances only through the button
        // handler below.
        showcaseView.setHideOnTouchOutside(false);

        showcaseView.overrideButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the current step. The next showShowcase call then overwrites the
                // showcaseView field with the new step's view.
                showcaseView.hide();

                // Steps run 0, 1, 2, 3. A click on step 3 hides it without starting another.
                if (viewType < 3) {
                    // Show the next hint step (if any)
                    showShowcase(viewType + 1);
                }
            }
        });
    }

    /**
     * Method that presents summary items into the view
     */
    @Override
    public void onStart() {
        super.onStart();
        ZinkaLog.info(LOG_TAG, "onStart");
        // The provider is fetched and the listener registered on every start. onStop removes the
        // listener, so registrations stay balanced across start and stop.
        orderProvider = OrderPaymentProvider.getInstance(activity);
        orderProvider.addListener(this);

        // Plain concatenation of the currency string and the raw amount text. onResume runs after
        // onStart and replaces these texts with the formatted form.
        advPendingValue.setText(activity.getString(R.string.RS) + orderProvider.advancePendingAmount);
        advPaidValue.setText(activity.getString(R.string.RS) + orderProvider.advancePaidAmount);
        settlementPendingValue.setText(activity.getString(R.string.RS) + orderProvider.settlementPendingAmount);
        ordersCompletedValue.setText(activity.getString(R.string.RS) + orderProvider.totalPaidAmount);

        // Each row's handler checks its own amount, logs an event and forwards an index. The
        // indexes are 1 to 4 for advance pending, advance paid, settlement pending and orders
        // completed, unlike the 0 to 3 used by the hint tour.
        advPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is read at click time, so provider values that change after onStart
                // are the ones checked.
                if(isValidAmount(orderProvider.advancePendingAmount)){
                    EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "PAYMENT SUMMARY",
                            "ADVANCE PENDING", new EventData(sessionProvider.getSession().session_key, null, sessionProvider.getSession().mobile1,
                                    sessionProvider.getSession().id, Util.now()));
                    // Adds one to a per-user counter for this button.
                    EventLogger.incrementUserProps("Button Click Advance Pending", 1.0);
                    onSummaryItemClicked(1);
                }
            }
        });

        advPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidAmount(orderProvider.advancePaidAmount)){
                    EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "PAYMENT SUMMARY",
                            "ADVANCE PAID", new EventData(sessionProvider.getSession().session_key, null, sessionProvider.getSession().mobile1,
                                    sessionProvider.getSession().id, Util.now()));
                    EventLogger.incrementUserProps("Button Click Advance Paid", 1.0);
                    onSummaryItemClicked(2);
                }
            }
        });
        settlementPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidAmount(orderProvider.settlementPendingAmount)){
                    EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "PAYMENT SUMMARY",
                            "FINAL SETTLEMENT PENDING", new EventData(sessionProvider.getSession().session_key, null, sessionProvider.getSession().mobile1,
                                    sessionProvider.getSession().id, Util.now()));
                    EventLogger.incrementUserProps("Button Click Settlement Pending", 1.0);
                    onSummaryItemClicked(3);
                }
            }
        });
        ordersCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidAmount(orderProvider.totalPaidAmount)){
                    EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "PAYMENT SUMMARY",
                            "ORDERS COMPLETED", new EventData(sessionProvider.getSession().session_key, null, sessionProvider.getSession().mobile1,
                                    sessionProvider.getSession().id, Util.now()));
                    EventLogger.incrementUserProps("Button Click Orders Completed", 1.0);
                    // Orders completed is validated against totalPaidAmount, the same value shown
                    // in its row.
                    onSummaryItemClicked(4);
                }
            }
        });


    }


    /**
     * Returns false only for text that parses to zero, such as "0" or "0.00", after showing a
     * toast. Text that fails to parse, such as "abc", is logged and still counts as valid, so the
     * click goes through.
     */
    private boolean isValidAmount(String amount){
        boolean isValid = true;
        try{
            float orderAmount = Float.parseFloat(amount);
            if (orderAmount==0){
                Toast.makeText(activity, getString(R.string.no_orders), Toast.LENGTH_SHORT).show();
                isValid =  false;
            }
        }catch (NumberFormatException e){
            ZinkaLog.error(LOG_TAG, "Error : " + e);
        }
        return isValid;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Only logs. The provider listener stays registered until onStop.
        ZinkaLog.info(LOG_TAG, "Sam: onPause");
    }


    /**
     * Refreshes the displayed amounts when the fragment resumes
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Whole values drop the decimal part: 1500.0 becomes "1500" through %d, while 1500.5
            // keeps its fraction through %s. The chosen text fills the argument of the rupee
            // format string.
            double advPendingVal = Double.parseDouble(orderProvider.advancePendingAmount);
            advPendingValue.setText(activity.getString(R.string.rupee,
                    ((advPendingVal == (long) advPendingVal) ? String.format("%d", (long) advPendingVal)
                            : String.format("%s", advPendingVal))));
        } catch (NumberFormatException nfe) {
            // Each row has its own try, so an unparseable amount shows N/A without stopping the
            // other rows from updating.
            advPendingValue.setText("N/A");
        }

        try {
            double advancePaidVal = Double.parseDouble(orderProvider.advancePaidAmount);
            advPaidValue.setText(activity.getString(R.string.rupee,
                    ((advancePaidVal == (long) advancePaidVal) ? String.format("%d", (long) advancePaidVal)
                            : String.format("%s", advancePaidVal))));
        } catch (NumberFormatException nfe) {
            advPaidValue.setText("N/A");
        }

        try {
            double settlementPendingVal = Double.parseDouble(orderProvider.settlementPendingAmount);
            settlementPendingValue.setText(activity.getString(R.string.rupee,
                    ((settlementPendingVal == (long) settlementPendingVal) ? String.format("%d", (long) settlementPendingVal)
                            : String.format("%s", settlementPendingVal))));
        } catch (NumberFormatException nfe) {
            settlementPendingValue.setText("N/A");
        }

        // totalPaidAmount feeds the orders-completed row here and in onOrdersChanged.
        try {
            double totalPaidVal = Double.parseDouble(orderProvider.totalPaidAmount);
            ordersCompletedValue.setText(activity.getString(R.string.rupee,
                    ((totalPaidVal == (long) totalPaidVal) ? String.format("%d", (long) totalPaidVal)
                            : String.format("%s", totalPaidVal))));
        } catch (NumberFormatException nfe) {
            ordersCompletedValue.setText("N/A");
        }

    }

    @Override
    public void onOrdersChanged() {
        ZinkaLog.info(LOG_TAG, "onOrdersChange");
        // Check if the fragment is currently visible, if visible then refresh the amounts
        if (isVisible()) {
            try {
                double advPendingVal = Double.parseDouble(orderProvider.advancePendingAmount);
                advPendingValue.setText(activity.getString(R.string.rupee,
                        ((advPendingVal == (long) advPendingVal) ? String.format("%d", (long) advPendingVal)
                                : String.format("%s", advPendingVal))));
            } catch (NumberFormatException nfe) {
                advPendingValue.setText("N/A");
            }

            try {
                double advancePaidVal = Double.parseDouble(orderProvider.advancePaidAmount);
                advPaidValue.setText(activity.getString(R.string.rupee,
                        ((advancePaidVal == (long) advancePaidVal) ? String.format("%d", (long) advancePaidVal)
                                : String.format("%s", advancePaidVal))));
            } catch (NumberFormatException nfe) {
                advPaidValue.setText("N/A");
            }

            try {
                double settlementPendingVal = Double.parseDouble(orderProvider.settlementPendingAmount);
                settlementPendingValue.setText(activity.getString(R.string.rupee,
                        ((settlementPendingVal == (long) settlementPendingVal) ? String.format("%d", (long) settlementPendingVal)
                                : String.format("%s", settlementPendingVal))));
            } catch (NumberFormatException nfe) {
                settlementPendingValue.setText("N/A");
            }

            try {
                double totalPaidVal = Double.parseDouble(orderProvider.totalPaidAmount);
                ordersCompletedValue.setText(activity.getString(R.string.rupee,
                        ((totalPaidVal == (long) totalPaidVal) ? String.format("%d", (long) totalPaidVal)
                                : String.format("%s", totalPaidVal))));
            } catch (NumberFormatException nfe) {
                ordersCompletedValue.setText("N/A");
            }
        }
    }

    @Override
    public void onStatusChanged() {

    }

    /**
     * Stops listening for order updates
     */
    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop that was not preceded by an onStart that set the provider.
        if(orderProvider != null) {
            orderProvider.removeListener(this);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives 1 to 4 from the row clicks in onStart.
         */
        void onPaymentCategorySelected(int index);
    }
}
