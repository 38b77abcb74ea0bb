package com.soldania.sme.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.soldania.sme.R;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.metadata.MetadataDBHelper;
import com.soldania.sme.provider.EnquiriesProvider;
import com.soldania.sme.provider.EnquiriesProvider$GetEnquireServiceStatus;
import com.soldania.sme.util.MetadataRequest;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * This class is for fetching rate enquiries.
 * It is used to fetch, process and store the enquiries.
 */
public class GetEnquiresService extends Service {

    static final String logTag = GetEnquiresService.class.getName();

    int retryCount;

    private UserSessionProvider userSessionProvider;
    EnquiriesProvider enquiriesProvider;
    MetadataDBHelper metadataDb;
    Gson gson;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZinkaLog.debug(logTag, "onCreate");
        userSessionProvider = UserSessionProvider.getInstance(this);
        enquiriesProvider = EnquiriesProvider.getInstance(this);
        metadataDb = MetadataDBHelper.getInstance(this);
        gson = new Gson();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (enquiriesProvider.getStatus() != EnquiriesProvider$GetEnquireServiceStatus.FETCHING) {
            fetchEnquiries();
        }
        return START_NOT_STICKY;
    }

    final void fetchEnquiries() {
        ZinkaLog.info(logTag, "fetchEnquiries");
        try {
            enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.FETCHING);

            JSONObject request = new JSONObject();
            request.put("session_key", userSessionProvider.getSession().session_key);
            request.put("enquiry_request_status", 1);

            String url = ServerConfig.baseUrl + "/api/getSmeRateEnquiries";

            // 15 is the metadata record id under which the enquiries are stored
            MetadataRequest getEnquiresRequest = new MetadataRequest(url, request.toString(),
                    new GetEnquiresService$1(this), new GetEnquiresService$2(this), metadataDb.getETag(15));

            // No cache for this request
            getEnquiresRequest.setShouldCache(false);
            SmeApplication.getInstance().getRequestQueue().add(getEnquiresRequest).setTag(this);
        } catch (Exception e) {
            ZinkaLog.error(logTag, "exception fetching enquiries" + e);
            enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.ERROR);
            if (retryCount < 7) {
                retryCount++;
                fetchEnquiries();
            } else {
                ZinkaLog.error(logTag, "Alex: Stopping this service has max count has reached");
                Toast.makeText(getApplicationContext(), getString(R.string.error_fetching_kindly_retry), Toast.LENGTH_SHORT).show();
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZinkaLog.info(logTag, "onDestroy ");
        enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.OK);
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
