/*
 * Hosts the two-page payments screen, a summary page and a transaction page in a pager with a tab
 * strip. It shows the fetch status of the shared OrderPaymentProvider through dialogs. onAttach
 * stores the host and listener, and onCreate builds the adapter, sets the page titles and starts
 * the fetch. onCreateView adjusts the host's frames and toolbar and binds views, and onStart
 * registers for provider callbacks and attaches the adapter. onStatusChanged switches between a
 * loading dialog, an error dialog and neither, while onStop undoes the registration and stops the
 * fetch. A page view is logged when a page is left, either by a swipe reported through the adapter
 * or by onPause.
 */
package com.soldania.sme.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.provider.OrderPaymentProvider;
import com.soldania.sme.provider.OrderPaymentProvider$GetPaymentServiceStatus;
import com.soldania.sme.provider.OrderPaymentProvider$OrderChangeListener;
import com.soldania.sme.ui.SlidingTabLayout;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class PaymentLandingFragment extends Fragment implements OrderPaymentProvider$OrderChangeListener {

    static final String TAG = PaymentLandingFragment.class.getName();

    /**
     * Index of the page last reported as primary by the adapter; it starts at 0, the summary page,
     * and trackPageView reads it to choose what to log.
     */
    int currentPage;

    /**
     * Assigned by the view injector in onCreateView, so these fields cannot be private and are
     * null before that.
     */
    SlidingTabLayout slidingTabLayout;

    ViewPager viewPager;

    PaymentLandingFragment$OrdersPagerAdapter ordersPagerAdapter;

    /**
     * Created empty by the adapter's constructor and filled in onCreate; its order fixes the page
     * order, with summary at 0 and transactions at 1.
     */
    ArrayList<String> pageTitles;

    /**
     * The same object as activity, typed as the callback interface; onDetach clears it, which is
     * why both notify methods check for null.
     */
    private PaymentLandingFragment$OnFragmentInteractionListener listener;

    private UserSessionProvider userSessionProvider;

    private OrderPaymentProvider orderPaymentProvider;
    /**
     * At most one error dialog is kept here, because createErrorDialog dismisses the old one
     * before building a new one.
     */
    private AlertDialog errorDialog;

    /**
     * Built on the first FETCHING status and reused for every later fetch.
     */
    private Dialog loadingDialog;

    /**
     * Set in onAttach; the fetch service calls and createErrorDialog use it.
     */
    SmeLandingActivity activity;

    public static PaymentLandingFragment newInstance() {
        return new PaymentLandingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderPaymentProvider = OrderPaymentProvider
                .getInstance(getActivity());
        userSessionProvider = UserSessionProvider
                .getInstance(getActivity().getApplicationContext());
        // The adapter must exist before titles are added, because its constructor replaces
        // pageTitles with a fresh empty list.
        ordersPagerAdapter = new PaymentLandingFragment$OrdersPagerAdapter(this, getChildFragmentManager());

        // add page titles
        pageTitles.add(getString(R.string.summary));
        pageTitles.add(getString(R.string.transactions));

        // activity is already set here, since the framework calls onAttach before onCreate.
        orderPaymentProvider.startFetchService(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ZinkaLog.info(TAG, "Devon: onCreateView");
        // A missing frame, toolbar or action bar surfaces as a NullPointerException, which is
        // logged and reported so that inflation below still runs.
        try{
            if(activity != null){
                activity.getContentFrame().setVisibility(View.GONE);
                activity.getOverlayFrame().setVisibility(View.VISIBLE);
                activity.getToolbar().setBackgroundColor(getResources().getColor(R.color.action_bar));
                activity.getSupportActionBar().setTitle("Payments");
            }
        } catch (NullPointerException e){
            ZinkaLog.info(TAG, "Devon: Not able to set Action bar title");
            Crashlytics.logException(e);
        }
        View view = inflater.inflate(R.layout.fragment_payment_landing,
                container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Called from onDestroyView.
     */
    public void notifyListenerDestroyed() {
        if (listener != null) {
            listener.onLandingDestroyed();
        }
    }

    /**
     * Called by the Cancel button of the error dialog.
     */
    public void notifyListenerCancelled() {
        if (listener != null)
            listener.onLandingCancelled();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not an SmeLandingActivity, this cast throws before the try block, so the
        // custom message below is never built for it.
        this.activity = (SmeLandingActivity) activity;
        try {
            listener = (PaymentLandingFragment$OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Logs a content-view event for the page in currentPage, case 0 for the summary and case 1 for
     * transactions; any other index logs nothing. Example: swiping from page 0 to 1 logs PAYMENT
     * SUMMARY, and only then does the adapter set currentPage to 1.
     */
    public void trackPageView(){
        UserSession userSession = userSessionProvider.getSession();
        switch (currentPage) {
            case 0:
                // Without a session the event carries null keys and user id 0, so the view is
                // still logged.
                if(userSession!=null){
                    EventData data = new EventData(userSession.session_key, null, userSession.mobile1, userSession.id, System.currentTimeMillis());
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "PAYMENT SUMMARY", data);
                } else {
                    EventData data = new EventData(null, null, null, 0, System.currentTimeMillis());
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "PAYMENT SUMMARY", data);
                }
                // Adds one to the per-user view count, then starts tracking CONTENT VIEW again for
                // the page that follows.
                EventLogger.incrementUserProps("Payment Summary Page Views", 1.0);
                EventTimer.startTrack("CONTENT VIEW");
                break;
            case 1:
                if(userSession!=null){
                    EventData data = new EventData(userSession.session_key, null, userSession.mobile1, userSession.id, System.currentTimeMillis());
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "PAYMENT TRANSACTION", data);
                } else {
                    EventData data = new EventData(null, null, null, 0, System.currentTimeMillis());
                    EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "PAYMENT TRANSACTION", data);
                }
                EventLogger.incrementUserProps("Payment Transaction Page Views", 1.0);
                EventTimer.startTrack("CONTENT VIEW");
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ZinkaLog.info(TAG, "Devon:onStart");
        // The registration is undone in onStop, so status callbacks arrive only while the fragment
        // is started.
        orderPaymentProvider.addListener(this);
        // The pager exists only after onCreateView has bound it, so the adapter is attached here
        // rather than in onCreate.
        viewPager.setAdapter(ordersPagerAdapter);
        refreshUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZinkaLog.info(TAG, "Devon: onResume");
        // Starts tracking the page on screen; onPause later logs it through trackPageView.
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onPause() {
        super.onPause();
        ZinkaLog.info(TAG, "Devon: onPause");
        // Logs the page still on screen, which no swipe has reported.
        trackPageView();
    }

    private void refreshUI() {
        ZinkaLog.info(TAG, "Devon: refreshUI");
        // Runs on every onStart, so the pages are rebuilt from pageTitles each time the fragment
        // comes back.
        ordersPagerAdapter.notifyDataSetChanged();
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZinkaLog.info(TAG, "Devon: onDestroyView");
        // The listener is still set here, since onDetach runs later in the lifecycle.
        notifyListenerDestroyed();
    }

    @Override
    public void onOrdersChanged() {
    }

    /**
     * Reacts to the status reported by the provider: FETCHING shows the loading dialog, ERROR
     * swaps it for an error dialog and OK dismisses both; any other status leaves the dialogs as
     * they are.
     */
    @Override
    public void onStatusChanged() {
        ZinkaLog.info(TAG, "onOrderStatusChange : "
                + orderPaymentProvider.getStatus());
        if (orderPaymentProvider.getStatus() == OrderPaymentProvider$GetPaymentServiceStatus.FETCHING) {
            // if a network error dialog is being shown, dismiss it
            if (errorDialog != null && errorDialog.isShowing())
                errorDialog.dismiss();

            // get an instance of FragmentTransaction from your Activity
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();

            Fragment networkErrorAlert = getFragmentManager()
                    .findFragmentByTag("Fragment_Loading");
            if (networkErrorAlert != null) {
                fragmentTransaction.remove(networkErrorAlert);
            }
            fragmentTransaction.addToBackStack("Fragment_Loading");
            // Show loading dialog
            try {
                // Dismissing before showing keeps repeated FETCHING reports from stacking dialogs;
                // a failure while dismissing is only logged.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            } catch (Exception e) {
                ZinkaLog.error(TAG, "error dismissing loading frag");
            }
            // Created once and kept, so later fetches reuse the same dialog and message.
            if (loadingDialog == null)
                loadingDialog = Util.createLoadingDialog(getActivity(),
                        getString(R.string.please_wait));
            loadingDialog.show();
        } else if (orderPaymentProvider.getStatus() == OrderPaymentProvider$GetPaymentServiceStatus.ERROR) {
            // dismiss loading dialog
            try {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            } catch (Exception e) {
                ZinkaLog.error(TAG, "error dismissing loading frag");
            }
            // A null request key gives the generic network error text; otherwise the key itself
            // becomes the message.
            errorDialog = createErrorDialog(orderPaymentProvider.getRequestKey());
            errorDialog.show();
        } else if (orderPaymentProvider.getStatus() == OrderPaymentProvider$GetPaymentServiceStatus.OK) {
            // if a network error dialog is being shown, dismiss it
            if (errorDialog != null && errorDialog.isShowing())
                errorDialog.dismiss();
            try {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            } catch (Exception e) {
                ZinkaLog.error(TAG, "error dismissing loading frag");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any exception while dismissing is swallowed so the rest of onStop still runs.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            ZinkaLog.error(TAG, "Exception in onStop, ignore");
        }
        // Pairs with addListener in onStart and stops the fetch begun in onCreate or
        // refreshMetaData.
        if (orderPaymentProvider != null) {
            orderPaymentProvider.removeListener(this);
            orderPaymentProvider.stopFetchService(activity);
        }
    }

     /**
      * Refetches only while the fragment is visible; when another fragment covers it, the request
      * is skipped and only logged. The Try again button of the error dialog calls it.
      */
     final void refreshMetaData() {
        if (this.isVisible()) {
            ZinkaLog.info(TAG, "refreshMetaData");
            if (orderPaymentProvider != null)
                orderPaymentProvider.startFetchService(activity);
        } else
            ZinkaLog.info(TAG,
                    "Some fragment on top, not refreshing metadata");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is cleared, the notify methods do nothing while the fragment is detached.
        listener = null;
    }

    /**
     * Builds the error dialog, stores it in errorDialog and returns that same object.
     */
    private AlertDialog createErrorDialog(String requestKey) {
        String errorTitle;
        String errorMessage = requestKey;
        errorTitle = getString(R.string.error);

        // Dropping the previous dialog first means only one is ever held here.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        // Example: with a null key the title becomes network_error and the message
        // error_fetching_kindly_retry; with a non-null key the title stays error and the key is
        // the message.
        if (requestKey == null) {
            errorTitle = getString(R.string.network_error);
            errorMessage = getString(R.string.error_fetching_kindly_retry);
        }

        errorDialog = new AlertDialog.Builder(activity).create();
        errorDialog.setTitle(errorTitle);
        errorDialog.setMessage(errorMessage);
        errorDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(R.string.try_again),
                // "Try again" button of the error dialog: refetches the payment data.
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshMetaData();
                    }
                });
        errorDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                // "Cancel" button of the error dialog: informs the listener.
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyListenerCancelled();
                    }
                });

        // Neither back nor an outside touch closes it, so the user must choose Try again or
        // Cancel.
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);

        return errorDialog;
    }
}
