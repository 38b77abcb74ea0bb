/*
 * Shows the user's payment transactions in a list fed by the shared OrderPaymentProvider,
 * switching to an error text when there are none, and fetches details for one transaction on
 * demand. onAttach stores the host activity, onCreate gets the session provider and onCreateView
 * injects the views. onStart then builds the adapter, registers as a provider listener and fills
 * the list, so it depends on all three having run; onStop unregisters and cancels the last details
 * request. A details click shows a loading dialog, logs an analytics event and posts a request.
 * The response opens a details dialog or a message dialog, while failures re-issue the request
 * until retryCount reaches its limit.
 */
package com.soldania.sme.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soldania.sme.R;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.adapters.TransactionAdapter;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.Transaction;
import com.soldania.sme.dto.TransactionDetails;
import com.soldania.sme.provider.OrderPaymentProvider;
import com.soldania.sme.provider.OrderPaymentProvider$OrderChangeListener;
import com.soldania.sme.util.ServerResponseCodes;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTransactionFragment extends Fragment implements OrderPaymentProvider$OrderChangeListener {

    /**
     * Used both as the log tag and as the tag on queued details requests, so all of this screen's
     * requests share one tag in the request queue.
     */
    static final String TAG = PaymentTransactionFragment.class.getName();

    ListView transactionsList;
    TextView errorText;
    UserSessionProvider userSessionProvider;
    Dialog progressDialog;
    /**
     * Counts re-sends of the current details request. onDetailsClick resets it to zero and each
     * failed attempt increments it before re-sending, so every new click gets a fresh budget.
     */
    int retryCount = 0;
    private OnFragmentInteractionListener listener;
    private TransactionAdapter transactionAdapter;
    /**
     * Set in onAttach from the host activity. onStart passes it to the OrderPaymentProvider
     * lookup, and showMessageDialog builds its dialogs on it.
     */
    private SmeLandingActivity landingActivity;
    /**
     * Holds only the most recently issued details request, which is the one onStop cancels; each
     * retry replaces it.
     */
    private JsonObjectRequest detailsRequest;
    /**
     * The shared source of transactions. updateVisibility reads its array, and it calls
     * onOrdersChanged while this fragment is registered between onStart and onStop.
     */
    private OrderPaymentProvider orderPaymentProvider;

    public PaymentTransactionFragment() {
    }

    public static PaymentTransactionFragment newInstance() {
        return new PaymentTransactionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session provider is looked up with the application context rather than the activity.
        userSessionProvider = UserSessionProvider.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_transaction, container, false);
        // Assigns transactionsList and errorText through the generated injector; onStart and
        // updateVisibility rely on both being set.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Needs landingActivity, so onAttach must already have run.
        orderPaymentProvider = OrderPaymentProvider.getInstance(landingActivity);
        transactionAdapter = new TransactionAdapter(getActivity(), PaymentTransactionFragment.this);
        transactionsList.setAdapter(transactionAdapter);
        transactionsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Logs only when scrolling settles, not on every scroll frame. Positions are sent
                // one-based: first index 0 and last index 9 in a 40-row list are logged as 1, 10
                // and 40.
                if (scrollState == SCROLL_STATE_IDLE) {
                    EventData eventData = new EventData(userSessionProvider.getSession().session_key, null, userSessionProvider.getSession().mobile1, userSessionProvider.getSession().id, Util.now());
                    eventData.setListPos(absListView.getFirstVisiblePosition() + 1, absListView.getLastVisiblePosition() + 1, absListView.getCount());
                    // The ids of the transactions in the first and last visible rows are logged as
                    // well, with 0 used when the adapter returns a null item.
                    int firstVisible = transactionsList.getAdapter().getItem(absListView.getFirstVisiblePosition()) != null ? ((Transaction)transactionsList.getAdapter().getItem(absListView.getFirstVisiblePosition())).id : 0 ;
                    int lastVisible = transactionsList.getAdapter().getItem(absListView.getLastVisiblePosition()) != null ? ((Transaction)transactionsList.getAdapter().getItem(absListView.getLastVisiblePosition())).id : 0 ;
                    eventData.setListTransactionIds(firstVisible, lastVisible);
                    EventLogger.logEvent("SME LANDING", "LIST SCROLL", "PAYMENT TRANSACTION", eventData);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Registration comes after the adapter exists, because onOrdersChanged goes straight to
        // updateVisibility, which writes to the adapter.
        orderPaymentProvider.addListener(this);
        // Fills the list at once from whatever the provider already holds, without waiting for a
        // change notification.
        updateVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with addListener in onStart, so each start adds one registration and each stop
        // removes it.
        if (orderPaymentProvider != null) {
            orderPaymentProvider.removeListener(this);
        }

        // Cancelling keeps Volley from delivering this request's response or error to the
        // listeners after the fragment has stopped.
        if (detailsRequest != null) {
            detailsRequest.cancel();
        }
    }

    /**
     * A null or zero-length transaction array shows errorText and hides the list. Otherwise the
     * list is shown and the adapter receives the whole array as a List. In the empty case the
     * adapter keeps its previous rows, only hidden.
     */
    private void updateVisibility() {
        if (orderPaymentProvider.getTransactions() != null && orderPaymentProvider.getTransactions().length != 0) {
            errorText.setVisibility(View.GONE);
            transactionsList.setVisibility(View.VISIBLE);
            transactionAdapter.setTransactions(Arrays.asList(orderPaymentProvider.getTransactions()));
        } else {
            errorText.setVisibility(View.VISIBLE);
            transactionsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the provider every time the fragment resumes, in addition to the call in
        // onStart.
        updateVisibility();
    }

    /**
     * Builds a titleless dialog whose ListView shows one row per detail through
     * TransactionDetailsAdapter, closed only by its close button.
     */
    final void showDetailsDialog(final List<TransactionDetails> details) {

        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_transaction_details, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout);
        ((ListView) dialogLayout.findViewById(R.id.transaction_items)).setAdapter(new TransactionDetailsAdapter(PaymentTransactionFragment.this, details));

        final AlertDialog dialog = builder.create();
        // requestFeature must run before the dialog's content is installed, which happens when it
        // is shown, so the call sits between create and show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLayout.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The loading dialog is created once and reused across clicks. retryCount is reset before the
     * new request, so failures from an earlier click do not count against this one.
     */
    public void onDetailsClick(final String transaction_id, final String paymentType) {
        if (progressDialog == null)
            progressDialog = Util.createLoadingDialog(getActivity(), getString(R.string.please_wait));
        progressDialog.show();
        retryCount = 0;

        EventData eventData = new EventData(userSessionProvider.getSession().session_key, null, userSessionProvider.getSession().mobile1, userSessionProvider.getSession().id, Util.now());
        eventData.setTransactionID(transaction_id);
        eventData.setModeOfPayment(paymentType);
        // Records the transaction id and payment type with the click event, and adds one to a
        // running user property counting details clicks.
        EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "PAYMENT TRANSACTION", "TRANSACTION DETAILS", eventData);
        EventLogger.incrementUserProps("Button Click Transaction Details", 1.0);

        fetchTransactionDetails(transaction_id, paymentType);

    }

    /**
     * Posts session_key and the transaction id as a JSON body to the payment details endpoint. The
     * error listener and the catch block both call this method again with the same id and payment
     * type, so every retry builds a fresh request.
     */
    final void fetchTransactionDetails(final String transaction_id, final String paymentType){

        ZinkaLog.info(TAG, "Mira: fetchTransactionDetails");
        try {
            JSONObject details = new JSONObject();
            details.put("session_key", UserSessionProvider.getInstance(getActivity()).getSession().session_key);
            details.put("id", transaction_id);
            String url = ServerConfig.baseUrl + "/api/" + "getCustomerPaymentDetails";
            detailsRequest = new JsonObjectRequest(Request.Method.POST, url, details, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    parseResponse(response);
                }

                public void parseResponse(JSONObject response){
                    ZinkaLog.info(TAG, "TransactionDetails[] response received");
                    // The loading dialog closes as soon as any response arrives, before parsing,
                    // so it also closes on a server error or malformed JSON.
                    if(progressDialog != null)
                        progressDialog.dismiss();
                    try{
                        Gson gson = new Gson();
                        List<TransactionDetails> value = null;
                        // An error field equal to codeZero means success. Any other value shows
                        // the server's message twice, in a dialog and in a short toast.
                        if (response.getInt("error") == ServerResponseCodes.codeZero) {
                            // Gson turns the payment_detail array under result into a list of
                            // TransactionDetails; the TypeToken keeps the generic element type
                            // that a plain class argument would lose.
                            value = gson.fromJson(response.getJSONObject("result").getJSONArray("payment_detail").toString(), new TypeToken<List<TransactionDetails>>() {
                            }.getType());
                            // An empty array shows an informational message instead of opening an
                            // empty details dialog.
                            if (value.size() == 0) {
                                showMessageDialog(getResources().getString(R.string.transactions),
                                        getResources().getString(R.string.transaction_details_list_empty),
                                        getResources().getString(R.string.ok));
                            } else {
                                // Each row is stamped with the payment type passed in from the
                                // click, which the details adapter later displays.
                                for (TransactionDetails transactionDetails : value) {
                                    transactionDetails.setPaymentType(paymentType);
                                }
                                showDetailsDialog(value);
                            }
                        }
                        else
                        {
                            showMessageDialog(getResources().getString(R.string.error),
                                    response.getString("message"),
                                    getResources().getString(R.string.ok));
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        // A missing key or a wrong value type in the JSON ends up here and shows
                        // the generic fetch-failure message.
                        e.printStackTrace();
                        showMessageDialog(getResources().getString(R.string.error),
                                getResources().getString(R.string.transaction_details_fetch_fail),
                                getResources().getString(R.string.ok));
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ZinkaLog.error(TAG, "Mira: error fetching transaction 1"+volleyError);
                    // Retry the request up to 7 times before giving up
                    if(retryCount<7) {
                        // The counter is raised before re-sending. With a limit of 7, that allows
                        // the first attempt plus seven re-sends, eight requests at most, before
                        // the failure message appears.
                        retryCount++;
                        fetchTransactionDetails(transaction_id, paymentType);
                    }else{
                        ZinkaLog.error(TAG, "Mira: Stopping this service as max count has reached");
                        if(progressDialog != null)
                            progressDialog.dismiss();
                        showMessageDialog(getResources().getString(R.string.error),
                                getResources().getString(R.string.transaction_details_fetch_fail),
                                getResources().getString(R.string.ok));
                    }
                }
            });
            // Caching is off, so each attempt, including retries, goes to the server.
            detailsRequest.setShouldCache(false);
            // Queued on the application-wide request queue and tagged with TAG.
            SmeApplication.getInstance().getRequestQueue().add(detailsRequest).setTag(TAG);
        }catch (Exception e){
            // Errors while building or queuing the request, such as a JSONException from put, use
            // the same retry counter as network errors. On giving up, this path also shows a long
            // toast besides the message dialog.
            ZinkaLog.error(TAG, "Mira: error fetching transaction 2"+e);
            if(retryCount<7) {
                retryCount++;
                fetchTransactionDetails(transaction_id, paymentType);
            }else{
                ZinkaLog.error(TAG, "Mira: Stopping this service has max count has reached");
                Toast.makeText(landingActivity, getString(R.string.transaction_details_fetch_fail), Toast.LENGTH_LONG).show();
                showMessageDialog(getResources().getString(R.string.error),
                        getResources().getString(R.string.transaction_details_fetch_fail),
                        getResources().getString(R.string.ok));
            }
        }
    }

    @Override
    public void onOrdersChanged() {
        // Any change to the provider's orders refreshes the list and the error-text state.
        updateVisibility();
    }

    /**
     * Status changes trigger nothing here; only order changes refresh the list.
     */
    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host is cast to SmeLandingActivity, so any other host type fails here with a
        // ClassCastException.
        this.landingActivity = (SmeLandingActivity) activity;

        // The host must also implement OnFragmentInteractionListener; otherwise the cast failure
        // is rethrown with a message naming the activity.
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
        // Clearing the reference on detach means the fragment no longer holds the old host through
        // this field.
        listener = null;
    }

    /**
     * The label passed as buttonLabel is used for the dialog's positive button, which only
     * dismisses it.
     */
    final void showMessageDialog(String title, String message, String buttonLabel){
        AlertDialog.Builder builder = new AlertDialog.Builder(landingActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog is shown only while the fragment is visible. Otherwise it is built and
        // discarded, so a response that arrives while the fragment is hidden shows nothing.
        if (isVisible())
            dialog.show();
    }


    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Backs the details dialog. Each row shows the order number, the amount in rupees, the payment
     * type and the reason of one TransactionDetails.
     */
    class TransactionDetailsAdapter extends BaseAdapter {

        /**
         * Resources and the inflater are taken from the fragment rather than from a stored
         * context.
         */
        final PaymentTransactionFragment fragment;
        List<TransactionDetails> items;

        public TransactionDetailsAdapter(PaymentTransactionFragment fragment, List<TransactionDetails> items) {
            this.fragment = fragment;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. BaseAdapter's hasStableIds is false by default, so the id is
            // not relied on.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and every field below is overwritten, so no text from
            // an earlier row remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_transaction_details, parent, false);
            }

            TextView order_no = (TextView) convertView.findViewById(R.id.order_no);
            TransactionDetails item = items.get(position);

            // The order id is formatted into the order_no string resource.
            String orderNo = fragment.getResources().getString(R.string.order_no, item.getOrderId());


            // Shrink the label up to the colon and colour the value after it
            SpannableString orderNoSpan = new SpannableString(orderNo);
            // For a text like "Order No: 512", indexOf(':') is 8, so characters 0 to 9 are shrunk
            // to 80% and 9 to 13 take the action bar colour. With no colon the first span is empty
            // and the whole text is coloured.
            orderNoSpan.setSpan(new RelativeSizeSpan(0.8f), 0, orderNo.indexOf(':') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderNoSpan.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.action_bar)), orderNo.indexOf(':') + 1, orderNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            order_no.setText(orderNoSpan);

            TextView amount = (TextView) convertView.findViewById(R.id.amount);
            // The amount arrives as text, and a non-numeric value makes parseDouble throw
            // NumberFormatException. Whole values drop the fraction, so "250.0" shows as 250,
            // while "250.5" keeps Double's own form. That form turns scientific from ten million
            // up, so 12345678.5 prints as 1.23456785E7.
            double d = Double.parseDouble(item.getAmount());
            String amountString;
            if (d == (long) d)
                amountString = String.format("%d", (long) d);
            else
                amountString = String.format("%s", d);
            // The chosen digits are inserted into the rupee string resource.
            amount.setText(fragment.getString(R.string.rupee, amountString));

            TextView payment_type = (TextView) convertView.findViewById(R.id.payment_type);
            payment_type.setText(item.getPaymentType());

            TextView receiveable_reason = (TextView) convertView.findViewById(R.id.receiveable_reason);
            receiveable_reason.setText(item.getReason());


            return convertView;

        }
    }

}
