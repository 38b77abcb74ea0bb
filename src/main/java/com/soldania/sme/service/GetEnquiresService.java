/*
 * Fetches the user's rate enquiries from the server, sending the ETag stored for metadata record
 * 15 so the server can answer 304 when nothing changed, and publishes the result through
 * EnquiriesProvider, whose status (FETCHING, OK or ERROR) tells the rest of the app where the
 * fetch stands. A fresh response is stored back in record 15 with its new ETag; a 304 reloads the
 * cached enquiries from the database instead. Failures repeat the whole request up to seven times,
 * one counter shared by all failure kinds, before a toast and stopSelf.
 */
package com.soldania.sme.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.R;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.Enquiry;
import com.soldania.sme.dto.MetadataResponse;
import com.soldania.sme.metadata.MetadataDBHelper;
import com.soldania.sme.metadata.MetadataItem;
import com.soldania.sme.provider.EnquiriesProvider;
import com.soldania.sme.provider.EnquiriesProvider$GetEnquireServiceStatus;
import com.soldania.sme.util.MetadataRequest;
import com.soldania.sme.util.ServerResponseCodes;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for fetching rate enquiries.
 * It is used to fetch, process and store the enquiries.
 */
public class GetEnquiresService extends Service {

    static final String logTag = GetEnquiresService.class.getName();

    /**
     * Counts retries across every failure path of this service instance and is never reset, so a
     * run makes at most eight requests: the first plus seven retries while the count is below 7.
     */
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
        // The status guards against a second overlapping fetch when the service is started again
        // mid-request; onDestroy sets it back to OK so the next start can fetch.
        if (enquiriesProvider.getStatus() != EnquiriesProvider$GetEnquireServiceStatus.FETCHING) {
            fetchEnquiries();
        }
        // A killed service is not restarted; a new start command is needed to fetch again.
        return START_NOT_STICKY;
    }

    final void fetchEnquiries() {
        ZinkaLog.info(logTag, "fetchEnquiries");
        try {
            // Set on every attempt, including retries, so an ERROR set just before a retry lasts
            // only until this line.
            enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.FETCHING);

            JSONObject request = new JSONObject();
            request.put("session_key", userSessionProvider.getSession().session_key);
            request.put("enquiry_request_status", 1);

            String url = ServerConfig.baseUrl + "/api/getSmeRateEnquiries";

            // 15 is the metadata record id under which the enquiries are stored
            MetadataRequest getEnquiresRequest = new MetadataRequest(url, request.toString(),
                    new Response.Listener<MetadataResponse>() {
                        @Override
                        public void onResponse(MetadataResponse response) {
                            String eTag = response.Etaghash;
                            MetadataItem item;
                            if (response.statusCode == 304) {
                                ZinkaLog.info(logTag, "No Modification in fetchEnquiries, Nothing to update :304");
                                // A 304 carries no body, so the enquiries come from the copy saved
                                // in the database under record 15.
                                enquiriesProvider.setEnquiries(metadataDb.queryEnquiries());
                            } else {
                                try {
                                    JSONArray enquiryResponseArray = response.response.getJSONArray("result");
                                    // The result array is parsed into Enquiry objects and
                                    // serialized again, so the stored copy holds only the fields
                                    // Enquiry maps, in Gson's form.
                                    item = new MetadataItem(15, gson.toJson(gson.fromJson(enquiryResponseArray.toString(), Enquiry[].class)), eTag);
                                    enquiriesProvider.setEnquiries(gson.fromJson(enquiryResponseArray.toString(), Enquiry[].class));
                                } catch (JSONException e) {
                                    ZinkaLog.error(logTag, "JSONException when getting enquiry, Retry" + e);
                                    if (retryCount < 7) {
                                        retryCount++;
                                        fetchEnquiries();
                                    } else {
                                        enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.ERROR);
                                        stopSelf();
                                    }
                                    // Returning here skips storing and the OK status; a retry
                                    // started just above has already queued its own request.
                                    return;
                                }
                                // Record 15 is updated in place when present and inserted
                                // otherwise, so the database keeps one copy with the latest ETag.
                                if (metadataDb.entryExists(15)) {
                                    ZinkaLog.info(logTag, "Record exists, updating..");
                                    metadataDb.updateEntry(15, item.toContentValues());
                                } else {
                                    ZinkaLog.info(logTag, "Record doesn't exist, inserting with conflict..");
                                    metadataDb.insertOrUpdateEntry(15, item.toContentValues());
                                }
                            }
                            // A successful fetch clears any request key left by an earlier codeOne
                            // error.
                            enquiriesProvider.setRequestKey(null);
                            enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.OK);
                            stopSelf();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ZinkaLog.error(logTag, "Alex: error fetching enquiries" + error);
                            String message = error.getMessage();
                            // Errors without a cause message are treated as transient and retried.
                            if (error.getCause() == null || error.getCause().getMessage() == null) {
                                enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.ERROR);
                                if (retryCount < 7) {
                                    retryCount++;
                                    fetchEnquiries();
                                } else {
                                    ZinkaLog.error(logTag, "Alex: Stopping this service has max count has reached");
                                    // After the seventh retry fails, a short toast from
                                    // error_fetching_kindly_retry is shown before stopping.
                                    Toast.makeText(getApplicationContext(), getString(R.string.error_fetching_kindly_retry), Toast.LENGTH_SHORT).show();
                                    stopSelf();
                                }

                            } else if (error.getCause().getMessage().equals(String.valueOf(ServerResponseCodes.codeOne))) {

                                // A cause message equal to ServerResponseCodes.codeOne ends the
                                // run without retrying: the error's message is kept as the
                                // provider's request key and cached enquiries are cleared.
                                enquiriesProvider.setRequestKey(message);
                                enquiriesProvider.clearEnquiries();
                                enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.ERROR);
                                stopSelf();

                            } else {

                                // Any other cause message is retried the same way as a missing
                                // one.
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
                    }, metadataDb.getETag(15));

            // No cache for this request
            getEnquiresRequest.setShouldCache(false);
            // Tagging the request with the service lets onDestroy cancel it with cancelAll(this).
            SmeApplication.getInstance().getRequestQueue().add(getEnquiresRequest).setTag(this);
        } catch (Exception e) {
            // Failures while building or queueing the request retry at once and synchronously, so
            // a lasting fault runs through all seven retries in one call chain before stopping.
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
        // Teardown leaves the status at OK whatever a listener set just before stopSelf, so a
        // later start is not blocked by a stale FETCHING; requests still queued under this
        // service's tag are dropped.
        enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.OK);
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
