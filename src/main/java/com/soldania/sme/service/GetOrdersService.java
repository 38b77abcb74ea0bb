/*
 * Fetches the logged-in user's orders from the server's getSmeOrders call through the app's Volley
 * queue and hands the result to OrderProvider. The provider's status (FETCHING, OK or ERROR) is
 * the state shared with the rest of the app: it marks a run in progress, so a start during a run
 * does nothing, and it tells readers how the last run ended. Each failure other than the server's
 * code 1 goes through retry, which calls fetchOrders again at once, so a run makes at most eight
 * attempts. Every outcome ends in stopSelf, and onDestroy cancels whatever request is still
 * queued.
 */
package com.soldania.sme.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.Order;
import com.soldania.sme.provider.OrderProvider;
import com.soldania.sme.provider.OrderProvider$GetOrderServiceStatus;
import com.soldania.sme.util.ServerResponseCodes;
import com.soldania.sme.util.ZinkaLog;
import com.soldania.sme.util.ZinkaRequest;

import org.json.JSONObject;

/**
 * Start-only service that fetches the user's orders into OrderProvider, with up to 7 retries.
 */
public class GetOrdersService extends Service {

    static final String TAG = GetOrdersService.class.getName();

    /**
     * Retries made in the current run; reset only when onStartCommand begins a new run.
     */
    int retryCount;
    private UserSessionProvider userSessionProvider;
    OrderProvider orderProvider;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZinkaLog.debug(TAG, "onCreate");
        userSessionProvider = UserSessionProvider.getInstance(this);
        orderProvider = OrderProvider.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a run is in flight is ignored, so retryCount and the queued request
        // are never reset under it.
        if (orderProvider.getStatus() != OrderProvider$GetOrderServiceStatus.FETCHING) {
            retryCount = 0;
            fetchOrders();
        }
        return START_NOT_STICKY;
    }

    final void fetchOrders() {
        ZinkaLog.info(TAG, "fetchOrders");
        try {
            // Set before the request is built so that any start arriving meanwhile sees the run as
            // active.
            orderProvider.setStatus(OrderProvider$GetOrderServiceStatus.FETCHING);
            JSONObject request = new JSONObject();
            // A missing session throws here and, like a JSON error, lands in the catch below and
            // is retried.
            request.put("session_key", userSessionProvider.getSession().session_key);
            String url = ServerConfig.baseUrl + "/api/getSmeOrders";
            ZinkaRequest<Order[]> ordersRequest = new ZinkaRequest<>(url, Order[].class, request.toString(),
                    new Response.Listener<Order[]>() {
                        @Override
                        public void onResponse(Order[] orders) {
                            orderProvider.setOrders(orders);
                            orderProvider.setRequestKey(null);
                            orderProvider.setStatus(OrderProvider$GetOrderServiceStatus.OK);
                            stopSelf();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            ZinkaLog.error(TAG, "error fetching orders" + e);
                            // The server's code 1 names the request key and is not retried.
                            if (e.getCause() != null && String.valueOf(ServerResponseCodes.codeOne)
                                    .equals(e.getCause().getMessage())) {
                                orderProvider.setRequestKey(e.getMessage());
                                orderProvider.setStatus(OrderProvider$GetOrderServiceStatus.ERROR);
                                stopSelf();
                            } else {
                                retry();
                            }
                        }
                    });
            ordersRequest.setShouldCache(false);
            // Tagged with the service so the cancelAll in onDestroy finds it.
            SmeApplication.getInstance().getRequestQueue().add(ordersRequest).setTag(this);
        } catch (Exception e) {
            ZinkaLog.error(TAG, "exception fetching orders" + e);
            retry();
        }
    }

    private void retry() {
        // Counts 0 to 6 allow another attempt; the eighth failure finds 7 and ends the run with no
        // request key, which tells it apart from a code-1 error.
        if (retryCount < 7) {
            retryCount++;
            fetchOrders();
        } else {
            ZinkaLog.error(TAG, "Stopping this service as max count has reached");
            orderProvider.setRequestKey(null);
            orderProvider.setStatus(OrderProvider$GetOrderServiceStatus.ERROR);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZinkaLog.info(TAG, "onDestroy");
        // A fetch cut short here must not leave the status at FETCHING, or no later start fetches.
        if (orderProvider.getStatus() == OrderProvider$GetOrderServiceStatus.FETCHING) {
            orderProvider.setStatus(OrderProvider$GetOrderServiceStatus.OK);
        }
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
