/*
 * Fetches the customer's payment summary and then the list of payment transactions. Each is stored
 * in MetadataDBHelper under its metadata id with the reply's ETag and handed to
 * OrderPaymentProvider. The provider's status works as a lock: onStartCommand ignores starts while
 * it reads FETCHING, fetchPaymentOrders sets FETCHING, and a parsed transactions reply ends the
 * run in OK. Errors that end a run set ERROR, and onDestroy turns a leftover FETCHING into ERROR.
 * Both steps share one retryCount, reset at each accepted start, which allows at most 7 retries in
 * total. An error whose cause message equals ServerResponseCodes.codeOne is never retried; its
 * message is kept as the provider's request key.
 */
package com.soldania.sme.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.MetadataResponse;
import com.soldania.sme.dto.Transaction;
import com.soldania.sme.metadata.MetadataDBHelper;
import com.soldania.sme.metadata.MetadataItem;
import com.soldania.sme.provider.OrderPaymentProvider;
import com.soldania.sme.provider.OrderPaymentProvider$GetPaymentServiceStatus;
import com.soldania.sme.util.MetadataRequest;
import com.soldania.sme.util.ServerResponseCodes;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderPaymentsService extends Service {


    MetadataDBHelper metadataDBHelper;
    static final String TAG = GetOrderPaymentsService.class.getName();
    OrderPaymentProvider orderPaymentProvider;
    Gson gson;
    /**
     * Retries used in the current run, counted across both steps and every kind of failure. Only
     * onStartCommand resets it.
     */
    int retryCount;
    private UserSessionProvider userSessionProvider;
    /**
     * This is the same preferences file GetMetaDataService writes, and only the MetadataPref key
     * is touched here.
     */
    SharedPreferences preferences;
    public GetOrderPaymentsService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZinkaLog.debug(TAG, "Jordan: onCreate");
        userSessionProvider = UserSessionProvider.getInstance(this);
        orderPaymentProvider = OrderPaymentProvider.getInstance(this);
        metadataDBHelper = MetadataDBHelper.getInstance(this);
        preferences = getSharedPreferences("com.soldania.sme.Database.Db_Prefs",MODE_PRIVATE);
        gson = new Gson();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that arrives during a run is dropped, not queued, and the running fetch keeps
        // its retry count.
        if(orderPaymentProvider.getStatus() != OrderPaymentProvider$GetPaymentServiceStatus.FETCHING)
        {
            retryCount = 0;
            fetchPaymentOrders();
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    // metadata id 12: payment summary
    final void fetchPaymentOrders()
    {
        ZinkaLog.info(TAG, "Jordan: fetchPaymentOrders");
        try
        {

                // FETCHING is set before anything can throw, so the lock stays held through every
                // retry. Only a later OK, an ERROR or onDestroy changes it.
                orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.FETCHING);
                JSONObject requestBody = new JSONObject();
                // If getSession() returned null, this line would throw, and the catch below would
                // retry it like any other failure.
                requestBody.put("session_key", userSessionProvider.getSession().session_key);
                String url = ServerConfig.baseUrl + "/api/getCustomerPaymentSummary";
                MetadataRequest paymentRequest = new MetadataRequest(url, requestBody.toString(),
                        new Response.Listener<MetadataResponse>() {
                            @Override
                            public void onResponse(MetadataResponse response) {

                                if (response.statusCode == 304) {
                                    ZinkaLog.info(TAG, "No Modification, Nothing to update fetchPaymentOrders:304");
                                    // On 304 the summary is rebuilt from the row stored under id
                                    // 12, not from the reply.
                                    orderPaymentProvider.
                                            setPaymentSummary(
                                                    metadataDBHelper.queryMetaDataObject(12));


                                } else {
                                    String etaghash = response.Etaghash;
                                    // The whole reply object is stored as text with its ETag, as
                                    // with truck types in GetMetaDataService.
                                    MetadataItem paymentSummary = new MetadataItem(12,
                                            response.response.toString(),
                                            etaghash);
                                    if (metadataDBHelper.entryExists(12)) {
                                        ZinkaLog.info(TAG, "Record exists, updating..");
                                        metadataDBHelper.updateEntry(12,
                                                paymentSummary.toContentValues());
                                    } else {
                                        ZinkaLog.info(TAG, "Record doesn't exist, inserting with conflict..");
                                        metadataDBHelper.insertOrUpdateEntry(12,
                                                paymentSummary.toContentValues());
                                    }
                                    orderPaymentProvider.
                                            setPaymentSummary(response.response);
                                }

                                // Transactions are fetched after both branches, so an unchanged
                                // summary still leads to a transactions request. The status stays
                                // FETCHING until that step ends.
                                fetchTransactionDetails();

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                ZinkaLog.error(TAG, "Jordan: error fetching orders1" + e);
                                // Kept before the cause checks, but used as the request key only
                                // in the codeOne branch.
                                String message = e.getMessage();
                                if (e.getCause() != null) {
                                    if (e.getCause().getMessage() != null) {
                                        // codeOne is compared as its String.valueOf text, so a
                                        // cause message with any other wording falls through to
                                        // the retry path.
                                        if (e.getCause().getMessage()
                                                .equals(String.valueOf(ServerResponseCodes.codeOne))) {
                                            // No retry for this code: the error message becomes
                                            // the request key, the provider's orders are cleared,
                                            // and the run ends in ERROR.
                                            orderPaymentProvider.setRequestKey(message);
                                            orderPaymentProvider.clearOrders();
                                            orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                            stopSelf();
                                        } else {
                                            // A retry repeats only this step. Retries used here
                                            // reduce those left for transactions; for example, 3
                                            // used here leave 4.
                                            if (retryCount < 7) {
                                                retryCount++;
                                                fetchPaymentOrders();
                                            } else {
                                                ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                                                // On giving up, the request key is set to null,
                                                // unlike the codeOne branch, which stores the error
                                                // message.
                                                orderPaymentProvider.setRequestKey(null);
                                                orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                                stopSelf();
                                            }
                                        }

                                    }
                                    else
                                    {
                                        if (retryCount < 7) {
                                            retryCount++;
                                            fetchPaymentOrders();
                                        } else {
                                            ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                                            orderPaymentProvider.setRequestKey(null);
                                            orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                            stopSelf();
                                        }
                                    }
                                }
                                else {
                                    // With no cause at all, the error is retried just like a cause
                                    // with no message or a non-matching one.
                                    if (retryCount < 7) {
                                        retryCount++;
                                        fetchPaymentOrders();
                                    } else {
                                        ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                                        orderPaymentProvider.setRequestKey(null);
                                        orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                        stopSelf();
                                    }
                                }
                            }


                       },
                        metadataDBHelper.getETag(12));
                paymentRequest.setShouldCache(false);


                // Tagged with this service so that onDestroy's cancelAll(this) drops it if the
                // reply has not arrived yet.
                SmeApplication.getInstance().getRequestQueue().add(paymentRequest).setTag(this);


        }
        catch (Exception ex)
        {
            ZinkaLog.error(TAG, "Jordan: error fetching orders2" + ex);
            // The catch calls fetchPaymentOrders again straight away, so this retry happens
            // immediately with no delay.
            if(retryCount < 7)
            {
                retryCount++;
                fetchPaymentOrders();
            }
            else
            {
                ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                orderPaymentProvider.setRequestKey(null);
                orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                stopSelf();
            }
        }
    }

    // metadata id 13: transactions
    final void fetchTransactionDetails()
    {
        ZinkaLog.info(TAG, "Jordan: fetchTransactionDetails");
        try
        {

            JSONObject requestBody = new JSONObject();
            requestBody.put("session_key", userSessionProvider.getSession().session_key);
            String url = ServerConfig.baseUrl + "/api/getCustomerPayments";
            MetadataRequest paymentRequest = new MetadataRequest(url, requestBody.toString(),
                    new Response.Listener<MetadataResponse>() {
                        @Override
                        public void onResponse(MetadataResponse response) {

                            if (response.statusCode == 304) {
                                ZinkaLog.info(TAG, "No Modification in fetchTransactionDetails, Nothing to update :304");
                                // On 304 the transactions are refilled through queryTransactions,
                                // not from the reply.
                                orderPaymentProvider.setTransactions(metadataDBHelper.queryTransactions());
                            } else {
                                String etaghash = response.Etaghash;
                                MetadataItem transactions;
                                try {
                                    // Only the "result" array is stored, as Gson's
                                    // re-serialization of the parsed Transaction array. The
                                    // provider receives a separate parse of the same array.
                                    transactions = new MetadataItem(13,
                                            gson.toJson(gson.fromJson(response.response.getJSONArray("result").toString(),
                                                    Transaction[].class)),
                                            etaghash);

                                    orderPaymentProvider.setTransactions(gson.fromJson(response.response.getJSONArray("result").toString(),
                                            Transaction[].class));
                                } catch (JSONException e) {
                                    // A missing or non-array "result" is retried from the same
                                    // retryCount budget as the errors below.
                                    ZinkaLog.error(TAG, "JSONException when getting transaction, Retry" + e);
                                    if (retryCount < 7) {
                                        retryCount++;
                                        fetchTransactionDetails();
                                    } else {
                                        ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                                        orderPaymentProvider.setRequestKey(null);
                                        orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                        stopSelf();
                                    }
                                    // The return skips the success tail below, so OK is set only
                                    // after a reply that parsed.
                                    return;
                                }
                                if (metadataDBHelper.entryExists(13)) {
                                    ZinkaLog.info(TAG, "Record exists, updating..");
                                    metadataDBHelper.updateEntry(13,
                                            transactions.toContentValues());
                                } else {
                                    ZinkaLog.info(TAG, "Record doesn't exist, inserting with conflict..");
                                    metadataDBHelper.insertOrUpdateEntry(13,
                                            transactions.toContentValues());
                                }
                            }

                            // Reached after both the 304 and the stored-reply branch. This is the
                            // only success exit: it clears MetadataPref, drops any request key and
                            // releases the lock with OK before stopping.
                            preferences.edit().putBoolean("MetadataPref", false).apply();
                            orderPaymentProvider.setRequestKey(null);
                            orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.OK);
                            stopSelf();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            ZinkaLog.error(TAG, "Jordan: error fetching transaction 1" + e);
                            String message = e.getMessage();
                            if (e.getCause() != null) {
                                if (e.getCause().getMessage() != null) {
                                    if (e.getCause().getMessage()
                                            .equals(String.valueOf(ServerResponseCodes.codeOne))) {
                                        // Only the provider's transactions field is cleared here,
                                        // not clearOrders as in the summary step.
                                        orderPaymentProvider.setRequestKey(message);
                                        orderPaymentProvider.transactions.clear();
                                        orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                        stopSelf();
                                    } else {
                                        // This uses the same budget the summary step may already
                                        // have spent, so it can have fewer than 7 retries left.
                                        if (retryCount < 7) {
                                            retryCount++;
                                            fetchTransactionDetails();
                                        } else {
                                            ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                                            orderPaymentProvider.setRequestKey(null);
                                            orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                            stopSelf();
                                        }
                                    }

                                }
                                else
                                {
                                    if (retryCount < 7) {
                                        retryCount++;
                                        fetchTransactionDetails();
                                    } else {
                                        ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                                        orderPaymentProvider.setRequestKey(null);
                                        orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                        stopSelf();
                                    }
                                }
                            }
                            else {
                                if (retryCount < 7) {
                                    retryCount++;
                                    fetchTransactionDetails();
                                } else {
                                    ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                                    orderPaymentProvider.setRequestKey(null);
                                    orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                                    stopSelf();
                                }
                            }
                        }


                    },
                    metadataDBHelper.getETag(13));
            paymentRequest.setShouldCache(false);
            // Tagged with this service so that onDestroy can cancel it.
            SmeApplication.getInstance().getRequestQueue().add(paymentRequest).setTag(this);

        }
        catch (Exception ex)
        {
            ZinkaLog.error(TAG, "Jordan: error fetching transaction 2" + ex);
            // As in the summary step, the retry is an immediate direct call from the catch block.
            if(retryCount < 7)
            {
                retryCount++;
                fetchTransactionDetails();
            }
            else
            {
                ZinkaLog.error(TAG, "Jordan: Stopping this service has max count has reached");
                orderPaymentProvider.setRequestKey(null);
                orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZinkaLog.info(TAG, "Jordan: onDestroy ");
        // Pending requests are cancelled before the status check, so no late reply can set OK
        // after onDestroy has set ERROR.
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
        // A fetch cut short must not stay FETCHING, or every later start would be ignored.
        if (orderPaymentProvider.getStatus() == OrderPaymentProvider$GetPaymentServiceStatus.FETCHING)
            orderPaymentProvider.setStatus(OrderPaymentProvider$GetPaymentServiceStatus.ERROR);
    }
}
