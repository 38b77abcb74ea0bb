/*
 * Shows a quoted rate for an enquiry in a non-cancelable dialog, where the user accepts it, puts
 * it off, rejects it with a reason, or first applies a coupon. The enquiry comes as a Bundle of
 * strings kept in the static fragmentArgs. onCreateDialog binds the views, then onStart fills them
 * from that Bundle and sets every click handler. applyCoupon and sendRejectReason post JSON
 * through the application's Volley queue, tagged with this fragment so that onStop cancels them.
 * Outcomes reach the host activity's OnFragmentInteractionListener: onRateAccepted with the
 * Bundle, coupon results included, or onFragmentDismissed once a rejection is stored.
 */
package com.soldania.sme.enquiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soldania.sme.R;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.util.ServerResponseCodes;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.crashlytics.android.Crashlytics;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptRateFragment extends DialogFragment {
    /**
     * The full class name, used as the tag for every log call here.
     */
    public static final String logTag = AcceptRateFragment.class.getName();

    /**
     * The host activity, set in onAttach. It is the context for toasts, the reject-reason adapter
     * and UserSessionProvider.getInstance.
     */
    Activity activity;

    /**
     * The view fields from here to paymentTermsView are package-private because
     * AcceptRateFragment$$ViewInjector assigns them directly. They stay null until onCreateDialog
     * binds them.
     */
    TextView startLocationView;
    TextView sourceCityView;
    TextView endLocationView;
    TextView destinationCityView;
    TextView rateView;
    TextView productView;
    TextView truckTypeView;
    TextView dateView;
    TextView timeView;
    Button rejectButton;
    Button laterButton;
    Button acceptButton;
    /**
     * Holds the accept, later and reject buttons. rejectButton hides it together with
     * acceptHeader, and backButton shows both again.
     */
    LinearLayout acceptButtonHeader;

    /**
     * The reject group: this list and its header replace the accept group when rejectButton is
     * clicked.
     */
    ListView rejectReasonList;
    LinearLayout rejectHeader;
    /**
     * Shown while a rejection is being sent; couponProgressBar plays that role for coupon
     * requests.
     */
    ProgressBar progressBar;

    LinearLayout acceptHeader;

    LinearLayout submitHeader;

    Button submitButton;
    Button backButton;

    EditText otherRejectReasonInput;

    /**
     * onStart makes this visible only when the Bundle carries a non-empty COUPON_CODE; otherwise
     * it is set to GONE.
     */
    TextView discountLayout;
    EditText couponCodeInput;
    /**
     * Clickable text whose label, apply or clear, decides what a click does. applyCoupon switches
     * it to clear on success.
     */
    TextView applyView;
    TextView congratsMessage;
    LinearLayout congratsHeader;
    TextView couponErrorView;
    TextView discountedRateView;
    LinearLayout discountedHeader;
    ProgressBar couponProgressBar;
    TextView paymentTermsView;


    /**
     * The chosen reject reason, stored as list position plus one. 0 means nothing is chosen yet, 1
     * is the first entry, and 5 is the entry that needs free text in otherRejectReasonInput.
     * Submit refuses to send while it is 0.
     */
    int selectedRejectReason;
    /**
     * Created in onStart. onPause and the handlers read the current session through it.
     */
    UserSessionProvider sessionProvider;

    /**
     * Because this is static, one Bundle serves the whole class: the last newInstance or onCreate
     * call decides what every instance reads. It is the same Bundle passed to setArguments, so the
     * DISCOUNT, FINAL_RATE and COUPON_CODE entries written here also land in the fragment's
     * arguments. It is also the Bundle handed to onRateAccepted.
     */
    static Bundle fragmentArgs;
    /**
     * The host activity, cast in onAttach and cleared in onDetach. The notify methods skip the
     * call while it is null.
     */
    private OnFragmentInteractionListener listener;
    private View rootView;
    /**
     * Read from the Bundle in onStart and sent as the id field by sendRejectReason. applyCoupon
     * reads ENQUIRY_ID from the Bundle instead.
     */
    private String enquiryId;

    public AcceptRateFragment() {
    }

    /**
     * Stores args both in the static fragmentArgs and as the fragment's arguments. It also makes
     * the dialog non-cancelable, so the back key does not close it and the user has to pick one of
     * the actions.
     */
    public static AcceptRateFragment newInstance(Bundle args) {
        AcceptRateFragment fragment = new AcceptRateFragment();
        fragmentArgs = args;
        fragment.setArguments(args);
        fragment.setCancelable(false);

        if (fragment.getDialog() != null)
            fragment.getDialog().setCanceledOnTouchOutside(false);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system re-creates gets its Bundle back from its arguments.
        if (getArguments() != null) {
            fragmentArgs = getArguments();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog supplies the container when setView
        // attaches it.
        rootView = inflater.inflate(R.layout.fragment_accept_rate_fragment, null);
        builder.setView(rootView);

        // Binds the view fields to this root. It must run before onStart, which reads the fields
        // without checks. DialogFragment builds its dialog ahead of onStart, so that order holds.
        ButterKnife.inject(this, rootView);

        return builder.create();
    }

    /**
     * Passes the Bundle on unchanged. With a coupon applied it carries DISCOUNT, FINAL_RATE and
     * COUPON_CODE from applyCoupon; otherwise DISCOUNT and FINAL_RATE read 0 and COUPON_CODE is
     * null.
     */
    public void notifyRateAccepted(Bundle orderBundle) {

        if (listener != null) listener.onRateAccepted(orderBundle);
    }

    /**
     * Called when the reject flow ends, both when the server stores the reason and when it answers
     * with codeTwo.
     */
    public void notifyDismissed() {
        if (listener != null) listener.onFragmentDismissed();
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
        this.activity = activity;
    }

    /**
     * Closes the dialog by popping the fragment manager's back stack. popBackStack throws
     * IllegalStateException once the activity's state has been saved; that case is logged and
     * reported to Crashlytics instead of crashing the app.
     */
    final void dismissFragment() {
        try {
            getFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            ZinkaLog.error(logTag, "Ravel: Illegal State exception - " + e);
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZinkaLog.info(logTag, "Ravel: onPause");

        UserSession userSession = sessionProvider.getSession();
        // These locals stay null when fragmentArgs is null, so the event is still logged, just
        // with empty enquiry data.
        String startLoc = null, endLoc = null, productType = null, truckType = null, enquiryId = null, rateString = null, numTrucks = null, loadingDate = null;
        if (fragmentArgs != null) {
            startLoc = fragmentArgs.getString("START_LOC");
            endLoc = fragmentArgs.getString("END_LOC");
            productType = fragmentArgs.getString("PRODUCT_TYPE");
            truckType = fragmentArgs.getString("TRUCK_TYPE");
            enquiryId = fragmentArgs.getString("ENQUIRY_ID");
            rateString = fragmentArgs.getString("RATE");
            loadingDate = fragmentArgs.getString("SHIPMENT_DATE");
            numTrucks = fragmentArgs.getString("NO_TRUCKS");
        }
        // Without a session the event carries a null key, a null mobile number and id 0. Otherwise
        // it carries the session's key, mobile1 and id.
        if (userSession == null) {
            EventData noSessionData = new EventData(null, null, null, 0, Util.now());
            noSessionData.setEnquiryData(startLoc, endLoc, productType, truckType, numTrucks, loadingDate, enquiryId, rateString);
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "ACCEPT RATE", noSessionData);
        } else {
            String sessionKey = sessionProvider.getSession().session_key;
            EventData contentViewData = new EventData(sessionKey, null, sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now());
            contentViewData.setEnquiryData(startLoc, endLoc, productType, truckType, numTrucks, loadingDate, enquiryId, rateString);
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "ACCEPT RATE", contentViewData);
        }
        EventLogger.incrementUserProps("Accept Orders Page Views", 1);
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onResume() {
        super.onResume();
        ZinkaLog.info(logTag, "Ravel: onResume");
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onStart() {
        super.onStart();
        ZinkaLog.info(logTag, "onStart");
        sessionProvider = UserSessionProvider.getInstance(activity);

        enquiryId = fragmentArgs.getString("ENQUIRY_ID");
        startLocationView.setText(fragmentArgs.getString("START_LOC"));
        endLocationView.setText(fragmentArgs.getString("END_LOC"));

        try {
            String rate = fragmentArgs.getString("RATE");
            // Shows only the whole part before the first dot, inside the rupee string: a RATE of
            // "1500.75" shows 1500, and a null or empty RATE shows N/A. split takes a regex, hence
            // the escaped dot.
            rateView.setText(getString(R.string.rupee, (rate != null && !rate.isEmpty()) ? rate.split("\\.")[0] : "N/A"));
        } catch (Exception rateExc) {
            rateView.setText(fragmentArgs.getString("RATE"));
        }

        productView.setText(fragmentArgs.getString("PRODUCT_TYPE"));
        truckTypeView.setText(fragmentArgs.getString("TRUCK_TYPE"));

        // The payment terms line appears only for a non-empty PAYMENT_TERMS; otherwise it is
        // removed from the layout with GONE.
        String paymentTerms = fragmentArgs.getString("PAYMENT_TERMS");
        if(paymentTerms != null && !paymentTerms.isEmpty()){
            paymentTermsView.setVisibility(View.VISIBLE);
            paymentTermsView.setText(getString(R.string.payment_terms, paymentTerms));
        } else {
            paymentTermsView.setVisibility(View.GONE);
        }

        // One try covers both the truck count and the date. A missing or non-numeric NO_TRUCKS
        // therefore throws before the date and time are set, and leaves them unset.
        // Integer.parseInt(null) throws NumberFormatException, which is caught below.
        try {
            // truckTypeView was just reset by setText, so appending here does not stack counts
            // across restarts. A NO_TRUCKS of "3" appends "  3 " plus the plural string, "1" uses
            // the singular string, and 0 or below appends nothing.
            if (Integer.parseInt(fragmentArgs.getString("NO_TRUCKS")) > 1)
                truckTypeView.append("  " + fragmentArgs.getString("NO_TRUCKS") + " " + getString(R.string.trucks) + "  ");
            else if (Integer.parseInt(fragmentArgs.getString("NO_TRUCKS")) == 1)
                truckTypeView.append("  " + fragmentArgs.getString("NO_TRUCKS") + " " + getString(R.string.truck) + "  ");

            // Expects "<date>, <time>". The text before the first comma goes to dateView and the
            // text after it to timeView. A null SHIPMENT_DATE, or one without a comma, lands in
            // the catch below.
            String date[] = fragmentArgs.getString("SHIPMENT_DATE").split(",");
            dateView.setText(date[0].trim());
            timeView.setText(date[1].trim());
        } catch (NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            ZinkaLog.error(logTag, "Exception while setting truck number");
            Crashlytics.logException(new Throwable(e));
        }

        // A missing city shows as empty text rather than null.
        sourceCityView.setText((fragmentArgs.getString("START_CITY") == null) ? "" : fragmentArgs.getString("START_CITY"));
        destinationCityView.setText((fragmentArgs.getString("END_CITY") == null) ? "" : fragmentArgs.getString("END_CITY"));


        // A coupon code passed in prefills the input and shows discountLayout. The code is not
        // applied until the user taps apply.
        String couponCodeArg = fragmentArgs.getString("COUPON_CODE");
        if (couponCodeArg != null && !couponCodeArg.isEmpty()) {
            discountLayout.setVisibility(View.VISIBLE);
            couponCodeInput.setText(couponCodeArg);
        } else {
            discountLayout.setVisibility(View.GONE);
        }
        // Cleared so that the Bundle handed on at accept carries a code only after the server has
        // accepted it (see applyCoupon). An applied coupon's code stays through later starts.
        if (fragmentArgs.getInt("DISCOUNT") == 0) {
            fragmentArgs.putString("COUPON_CODE", null);
        }

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action. When it reads the clear string, the click drops
                // the applied discount: it zeroes DISCOUNT and FINAL_RATE, nulls COUPON_CODE,
                // restores the apply label and unlocks the input. Any other label applies the
                // typed code.
                if (applyView.getText().toString().equals(getString(R.string.clear))) {
                    ZinkaLog.info(logTag, "clear coupon clicked");
                    congratsHeader.setVisibility(View.GONE);
                    couponErrorView.setVisibility(View.GONE);
                    discountedHeader.setVisibility(View.GONE);
                    fragmentArgs.putInt("DISCOUNT", 0);
                    fragmentArgs.putInt("FINAL_RATE", 0);
                    fragmentArgs.putString("COUPON_CODE", null);
                    applyView.setText(getString(R.string.apply));
                    couponCodeInput.setText(null);
                    couponCodeInput.setEnabled(true);
                } else {

                    // Only a non-blank trimmed code is sent. Blank input refocuses the field and
                    // shows a toast instead.
                    if (couponCodeInput.getText() != null && !couponCodeInput.getText().toString().trim().isEmpty()) {

                        applyCoupon(couponCodeInput.getText().toString().trim());
                    } else {
                        couponCodeInput.requestFocus();
                        Toast.makeText(activity, getString(R.string.invalid_coupon_message), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startLoc = null, endLoc = null, productType = null, truckType = null, enquiryId = null, rateString = null, numTrucks = null, loadingDate = null, couponCode = null;
                if (fragmentArgs != null) {
                    startLoc = fragmentArgs.getString("START_LOC");
                    endLoc = fragmentArgs.getString("END_LOC");
                    productType = fragmentArgs.getString("PRODUCT_TYPE");
                    truckType = fragmentArgs.getString("TRUCK_TYPE");
                    enquiryId = fragmentArgs.getString("ENQUIRY_ID");
                    loadingDate = fragmentArgs.getString("SHIPMENT_DATE");
                    numTrucks = fragmentArgs.getString("NO_TRUCKS");
                    rateString = fragmentArgs.getString("RATE");
                    couponCode = fragmentArgs.getString("COUPON_CODE");
                }
                // This needs a current session, as do the other handlers below and both request
                // methods.
                String sessionKey = sessionProvider.getSession().session_key;
                EventData acceptRateData = new EventData(sessionKey, null, sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now());
                acceptRateData.setEnquiryData(startLoc, endLoc, productType, truckType, numTrucks, loadingDate, enquiryId, rateString);
                EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "ACCEPT RATE", "ENQUIRY RATE ACCEPT", acceptRateData);
                EventLogger.incrementUserProps("Button Click Enquiry Rate Accept", 1);
                // The dialog is popped before the listener is called. The listener gets
                // fragmentArgs itself, with any coupon result that applyCoupon stored.
                dismissFragment();
                notifyRateAccepted(fragmentArgs);
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startLoc = null, endLoc = null, productType = null, truckType = null, enquiryId = null, rateString = null, numTrucks = null, loadingDate = null;
                if (fragmentArgs != null) {
                    startLoc = fragmentArgs.getString("START_LOC");
                    endLoc = fragmentArgs.getString("END_LOC");
                    productType = fragmentArgs.getString("PRODUCT_TYPE");
                    truckType = fragmentArgs.getString("TRUCK_TYPE");
                    enquiryId = fragmentArgs.getString("ENQUIRY_ID");
                    loadingDate = fragmentArgs.getString("SHIPMENT_DATE");
                    numTrucks = fragmentArgs.getString("NO_TRUCKS");
                    rateString = fragmentArgs.getString("RATE");
                }
                String sessionKey = sessionProvider.getSession().session_key;
                EventData rejectReasonData = new EventData(sessionKey, null, sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now());
                rejectReasonData.setEnquiryData(startLoc, endLoc, productType, truckType, numTrucks, loadingDate, enquiryId, rateString);
                EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "ACCEPT RATE", "REJECT OPTION", rejectReasonData);
                EventLogger.incrementUserProps("Button Click Reject Option", 1);
                // Swaps the accept group for the reject group; backButton reverses exactly these
                // four visibility changes.
                acceptHeader.setVisibility(View.GONE);
                acceptButtonHeader.setVisibility(View.GONE);
                rejectHeader.setVisibility(View.VISIBLE);
                submitHeader.setVisibility(View.VISIBLE);
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startLoc = null, endLoc = null, productType = null, truckType = null, enquiryId = null, rateString = null, numTrucks = null, loadingDate = null;
                if (fragmentArgs != null) {
                    startLoc = fragmentArgs.getString("START_LOC");
                    endLoc = fragmentArgs.getString("END_LOC");
                    productType = fragmentArgs.getString("PRODUCT_TYPE");
                    truckType = fragmentArgs.getString("TRUCK_TYPE");
                    enquiryId = fragmentArgs.getString("ENQUIRY_ID");
                    loadingDate = fragmentArgs.getString("SHIPMENT_DATE");
                    numTrucks = fragmentArgs.getString("NO_TRUCKS");
                    rateString = fragmentArgs.getString("RATE");
                }
                String sessionKey = sessionProvider.getSession().session_key;
                EventData laterReasonData = new EventData(sessionKey, null, sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now());
                laterReasonData.setEnquiryData(startLoc, endLoc, productType, truckType, numTrucks, loadingDate, enquiryId, rateString);
                EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "ACCEPT RATE", "ENQUIRY LATER", laterReasonData);
                EventLogger.incrementUserProps("Button Click Enquiry Later", 1);
                // Later only closes the dialog; unlike accept and reject, it calls no listener
                // method.
                Toast.makeText(activity, getString(R.string.enquiry_later_message), Toast.LENGTH_SHORT).show();
                dismissFragment();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptHeader.setVisibility(View.VISIBLE);
                acceptButtonHeader.setVisibility(View.VISIBLE);
                rejectHeader.setVisibility(View.GONE);
                submitHeader.setVisibility(View.GONE);

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. With nothing chosen (0) one toast is shown; with the
                // fifth reason and an empty other-reason field another toast is shown. The length
                // is not trimmed, so a field holding only spaces passes.
                if (selectedRejectReason == 0) {
                    Toast.makeText(activity, getString(R.string.valid_reject_reason), Toast.LENGTH_SHORT).show();
                } else if (selectedRejectReason == 5 && otherRejectReasonInput.length() == 0) {
                    Toast.makeText(activity, getString(R.string.valid_other_reject_reason), Toast.LENGTH_SHORT).show();
                } else {
                    //send json with reason
                    sendRejectReason(selectedRejectReason);
                }
            }
        });

        // A new adapter over the order_rejection_reason array is set on every start. The chosen
        // reason is kept only in selectedRejectReason.
        final ArrayAdapter rejectReasonAdapter = new ArrayAdapter(activity, R.layout.item_reject_reason, Arrays.asList(getResources().getStringArray(R.array.order_rejection_reason)));
        rejectReasonList.setAdapter(rejectReasonAdapter);
        rejectReasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to 1 so that 0 stays free to mean no choice. Picking position 4
                // gives 5, which reveals the other-reason input; any other pick hides it.
                selectedRejectReason = position + 1;
                CheckedTextView checkedTextView = (CheckedTextView) view;
                checkedTextView.setChecked(true);

                otherRejectReasonInput.setVisibility((selectedRejectReason == 5) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Turns the same eight controls on or off as setCouponControlsEnabled, but shows the main
     * progressBar while they are disabled. It is used around the reject request so that nothing
     * else can be started meanwhile.
     */
    public void setControlsEnabled(boolean enabled) {
        laterButton.setEnabled(enabled);
        rejectButton.setEnabled(enabled);
        acceptButton.setEnabled(enabled);
        rejectReasonList.setEnabled(enabled);
        submitButton.setEnabled(enabled);
        backButton.setEnabled(enabled);
        applyView.setEnabled(enabled);
        couponCodeInput.setEnabled(enabled);
        if (enabled) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The coupon variant: it toggles the same controls, but shows couponProgressBar instead of
     * progressBar.
     */
    private void setCouponControlsEnabled(boolean enabled) {
        laterButton.setEnabled(enabled);
        rejectButton.setEnabled(enabled);
        acceptButton.setEnabled(enabled);
        rejectReasonList.setEnabled(enabled);
        submitButton.setEnabled(enabled);
        backButton.setEnabled(enabled);
        applyView.setEnabled(enabled);
        couponCodeInput.setEnabled(enabled);
        if (enabled) {
            couponProgressBar.setVisibility(View.GONE);
        } else {
            couponProgressBar.setVisibility(View.VISIBLE);
        }
    }

    //API call to apply coupon
    public void applyCoupon(final String coupon) {
        // Any earlier result is cleared first, so a rejected or failed attempt leaves DISCOUNT and
        // FINAL_RATE at 0. The controls stay disabled until a response, an error or the catch
        // below re-enables them.
        congratsHeader.setVisibility(View.GONE);
        couponErrorView.setVisibility(View.GONE);
        discountedHeader.setVisibility(View.GONE);
        fragmentArgs.putInt("DISCOUNT", 0);
        fragmentArgs.putInt("FINAL_RATE", 0);
        ZinkaLog.info(logTag, "applyCoupon " + coupon);
        setCouponControlsEnabled(false);

        try {
            JSONObject request = new JSONObject();
            request.put("session_key", sessionProvider.getSession().session_key);
            request.put("entity_id", fragmentArgs.getString("ENQUIRY_ID"));
            // The body uses the input's current trimmed text. The click handler passes that same
            // text as coupon, which is the value stored on success.
            request.put("coupon_code", couponCodeInput.getText().toString().trim());
            request.put("entity_type", "Rate Enquiry");
            final String applyCouponUrl = ServerConfig.baseUrl + "/api/applyCoupon";
            final JsonObjectRequest couponRequest = new JsonObjectRequest(applyCouponUrl, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    ZinkaLog.debug(logTag, "verifyEnquiryValidity response " + response);
                    // Re-enabled before parsing, so every reply, including one that fails to
                    // parse, leaves the controls usable.
                    setCouponControlsEnabled(true);
                    try {
                        // An error value equal to codeZero applies the coupon. codeTwo shows the
                        // server's message in couponErrorView. Any other value shows a generic
                        // toast.
                        if (response.getInt("error") == ServerResponseCodes.codeZero) {
                            String startLoc = null, endLoc = null, productType = null, truckType = null, enquiryId = null, rateString = null, numTrucks = null, loadingDate = null;
                            if (fragmentArgs != null) {
                                startLoc = fragmentArgs.getString("START_LOC");
                                endLoc = fragmentArgs.getString("END_LOC");
                                productType = fragmentArgs.getString("PRODUCT_TYPE");
                                truckType = fragmentArgs.getString("TRUCK_TYPE");
                                enquiryId = fragmentArgs.getString("ENQUIRY_ID");
                                loadingDate = fragmentArgs.getString("SHIPMENT_DATE");
                                numTrucks = fragmentArgs.getString("NO_TRUCKS");
                                rateString = fragmentArgs.getString("RATE");
                            }
                            String sessionKey = sessionProvider.getSession().session_key;
                            EventData applyCouponData = new EventData(sessionKey, null, sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now());
                            applyCouponData.setEnquiryData(startLoc, endLoc, productType, truckType, numTrucks, loadingDate, enquiryId, rateString);
                            applyCouponData.setCouponCode(couponCodeInput.getText().toString().trim());
                            EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "ACCEPT RATE", "APPLY COUPON", applyCouponData);
                            EventLogger.incrementUserProps("Button Click Apply Coupon", 1);

                            // result.discount and result.new_rate are read as ints. For example, a
                            // reply with discount 10 and new_rate 1350 formats the congrats text
                            // with 10 and shows 1350 as rupees. It also stores DISCOUNT 10,
                            // FINAL_RATE 1350 and the code, locks the input and turns the label
                            // into clear.
                            JSONObject resultObj = response.getJSONObject("result");
                            congratsHeader.setVisibility(View.VISIBLE);
                            congratsMessage.setText(getString(R.string.congrats_message, resultObj.getInt("discount")));
                            discountedHeader.setVisibility(View.VISIBLE);
                            discountedRateView.setText(getString(R.string.rupee, String.valueOf(resultObj.getInt("new_rate"))));
                            fragmentArgs.putInt("DISCOUNT", resultObj.getInt("discount"));
                            fragmentArgs.putInt("FINAL_RATE", resultObj.getInt("new_rate"));
                            fragmentArgs.putString("COUPON_CODE", coupon);
                            couponCodeInput.setEnabled(false);
                            applyView.setText(getString(R.string.clear));

                        } else if (response.getInt("error") == ServerResponseCodes.codeTwo) {
                            couponErrorView.setVisibility(View.VISIBLE);
                            couponErrorView.setText(response.getString("message"));
                        } else {
                            ZinkaLog.error(logTag, "Error applying coupon 0" + response.getInt("error"));
                            Toast.makeText(activity, getString(R.string.coupon_validation_error), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ZinkaLog.error(logTag, "Error applying coupon 1" + error);
                    Toast.makeText(activity, getString(R.string.coupon_validation_error), Toast.LENGTH_LONG).show();
                    setCouponControlsEnabled(true);
                }
            });
            ZinkaLog.debug(logTag, "Error applying coupon" + couponRequest);
            couponRequest.setShouldCache(false);
            // With maxRetries at -1 the request is sent once and never retried, because Volley
            // retries only while its attempt count is at most the maximum.
            couponRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagged with this fragment so that onStop's cancelAll(this) drops it; a cancelled
            // request delivers no callback.
            SmeApplication.getInstance().getRequestQueue().add(couponRequest).setTag(this);

        } catch (Exception e) {
            ZinkaLog.error(logTag, "Error applying coupon 2" + e);
            Toast.makeText(activity, getString(R.string.coupon_validation_error), Toast.LENGTH_LONG).show();
            setCouponControlsEnabled(true);
        }
    }

    //Sends reject reason to the server

    public void sendRejectReason(final int rejectReason_code) {
        ZinkaLog.info(logTag, "sendRejectReasonToServer" + rejectReason_code);

        // Read before the request, so the success handler logs the same text that was sent.
        final String detail_reject_reason_value = otherRejectReasonInput.getText().toString();

        try {
            setControlsEnabled(false);
            JSONObject request = new JSONObject();
            request.put("session_key", sessionProvider.getSession().session_key);
            // The id comes from the enquiryId field set in onStart, not from a fresh read of the
            // Bundle.
            request.put("id", enquiryId);
            request.put("cancel_reason", rejectReason_code);
            // cancel_detail is sent only for code 5; other codes send the code alone.
            if (rejectReason_code == 5) {
                request.put("cancel_detail", detail_reject_reason_value);
            }
            final String URL = ServerConfig.baseUrl + "/api/cancelRateEnquiry";
            final JsonObjectRequest rejectRequest = new JsonObjectRequest(URL, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("error") == ServerResponseCodes.codeZero) {
                            String startLoc = null, endLoc = null, productType = null, truckType = null, enquiryId = null, rateString = null, numTrucks = null, loadingDate = null;
                            if (fragmentArgs != null) {
                                startLoc = fragmentArgs.getString("START_LOC");
                                endLoc = fragmentArgs.getString("END_LOC");
                                productType = fragmentArgs.getString("PRODUCT_TYPE");
                                truckType = fragmentArgs.getString("TRUCK_TYPE");
                                enquiryId = fragmentArgs.getString("ENQUIRY_ID");
                                loadingDate = fragmentArgs.getString("SHIPMENT_DATE");
                                numTrucks = fragmentArgs.getString("NO_TRUCKS");
                                rateString = fragmentArgs.getString("RATE");
                            }
                            String sessionKey = sessionProvider.getSession().session_key;
                            EventData rejectSubmitData = new EventData(sessionKey, null, sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now());
                            rejectSubmitData.setEnquiryData(startLoc, endLoc, productType, truckType, numTrucks, loadingDate, enquiryId, rateString);
                            String[] rejectReasons = getResources().getStringArray(R.array.order_rejection_reason);
                            // The logged reason is the array entry at code minus one, and only
                            // when the array has exactly five entries: code 2 logs
                            // rejectReasons[1]. For code 5 the typed text then replaces it.
                            if (rejectReasons != null && rejectReasons.length == 5) {
                                rejectSubmitData.setRejectReason(rejectReasons[rejectReason_code - 1]);
                            }
                            if (rejectReason_code == 5) {
                                rejectSubmitData.setRejectReason(detail_reject_reason_value);
                            }
                            EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "ACCEPT RATE", "REJECT SUBMIT", rejectSubmitData);
                            EventLogger.incrementUserProps("Button Click Reject Submit", 1);
                            // The controls are re-enabled, then the dialog is popped and the
                            // listener is told it was dismissed.
                            setControlsEnabled(true);
                            ZinkaLog.debug(logTag, "sendRejectReasonToServer response " + response);
                            dismissFragment();
                            notifyDismissed();

                        } else if (response.getInt("error") == ServerResponseCodes.codeTwo) {
                            // codeTwo shows the server's message and still closes the dialog,
                            // without re-enabling the controls.
                            ZinkaLog.error(logTag, " error sendRejectReasonToServer" + response.getString("message"));
                            Toast.makeText(activity, getString(R.string.submit_request_error,response.getString("message")), Toast.LENGTH_LONG).show();
                            dismissFragment();
                            notifyDismissed();
                        } else {
                            // Any other code keeps the dialog open with the controls re-enabled,
                            // so the user can submit again.
                            setControlsEnabled(true);
                            ZinkaLog.error(logTag, " error sendRejectReasonToServer1" + response.getString("message"));
                            Toast.makeText(activity, getString(R.string.submit_request_error,response.getString("message")), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        setControlsEnabled(true);
                        ZinkaLog.error(logTag, " error sendRejectReasonToServer1 json parsing exception");
                        Toast.makeText(activity, getString(R.string.submit_request_error,getString(R.string.internal_request_error) + getString(R.string.try_again_later)), Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures re-enable the controls and show a fixed message; the
                    // dialog stays open.
                    setControlsEnabled(true);
                    ZinkaLog.error(logTag, " error sendRejectReasonToServer1" + error);
                    Toast.makeText(activity, "Error submitting your response. Please try again", Toast.LENGTH_LONG).show();
                }
            });
            ZinkaLog.debug(logTag, "sendRejectReasonToServer2 Request " + request);
            rejectRequest.setShouldCache(false);
            rejectRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SmeApplication.getInstance().getRequestQueue().add(rejectRequest).setTag(this);
        } catch (Exception e) {
            // Reached when building the request fails, for example when there is no session. No
            // request is queued, so the controls are restored here.
            setControlsEnabled(true);
            ZinkaLog.error(logTag, "sendRejectReasonToServer Exception 2" + e);
            Toast.makeText(activity, "Error submitting your response. Please try again", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onStop() {
        // Cancels every pending coupon or reject request tagged with this fragment, so no response
        // handler runs after the dialog stops.
        super.onStop();
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Drops the activity reference, so notifyRateAccepted and notifyDismissed do nothing once
        // the fragment is detached.
        super.onDetach();
        listener = null;
    }

    /**
     * Implemented by the host activity. onRateAccepted receives fragmentArgs after accept.
     * onFragmentDismissed follows a rejection that the server has stored or answered with codeTwo.
     */
    public interface OnFragmentInteractionListener {

        void onRateAccepted(Bundle orderBundle);

        void onFragmentDismissed();
    }
}
