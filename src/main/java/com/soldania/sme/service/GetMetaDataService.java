/*
 * Downloads three metadata lists in a fixed chain: truck types, then company types, then products.
 * Each step starts the next from its success callback. Each request carries the ETag stored for
 * its metadata id. A 304 reply refills the provider from the copy in MetadataDBHelper, and any
 * other reply is saved under that id and handed to its provider. updateResults adds up the ids of
 * finished steps, and once all three are done it marks productsProvider OK, clears the
 * MetadataPref flag and stops the service. A network error, an exception or used-up retries set
 * productsProvider to ERROR and stop the service, while a logged-out session stops it with no
 * status change.
 */
package com.soldania.sme.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.CompanyType;
import com.soldania.sme.dto.MetadataResponse;
import com.soldania.sme.dto.Product;
import com.soldania.sme.metadata.MetadataDBHelper;
import com.soldania.sme.metadata.MetadataItem;
import com.soldania.sme.provider.CompanyTypeProvider;
import com.soldania.sme.provider.ProductsProvider;
import com.soldania.sme.provider.TruckTypeProvider;
import com.soldania.sme.provider.WarehouseProvider;
import com.soldania.sme.util.MetadataRequest;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMetaDataService extends Service {

    /**
     * Holds each metadata id's last stored body and ETag. It supplies the ETag sent with every
     * request and the data reloaded on a 304 reply.
     */
    MetadataDBHelper metadataDBHelper;
    static final String TAG = GetMetaDataService.class.getName();
    TruckTypeProvider truckTypeProvider;
    ProductsProvider productsProvider;
    Gson gson;
    /**
     * Sum of the metadata ids whose step has finished in the current run. It is reset to 0 by each
     * start and compared with 29 in updateResults.
     */
    private int req_completed;
    /**
     * Re-requests made for a reply without its "result" array, reset on every start. After 7 the
     * run ends in ERROR.
     */
    int retryCount;
    private WarehouseProvider warehouseProvider;
    private UserSessionProvider userSessionProvider;
    CompanyTypeProvider companyTypeProvider;


    public GetMetaDataService() {
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The service works only when started; any attempt to bind to it throws here.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Jordan: onCreate");
        // Provider singletons are fetched once. Android runs onCreate before onStartCommand, so
        // every fetch method and callback finds them set.
        truckTypeProvider = TruckTypeProvider.getInstance(this);
        userSessionProvider = UserSessionProvider.getInstance(this);
        productsProvider = ProductsProvider.getInstance(this);
        warehouseProvider = WarehouseProvider.getInstance(this);
        companyTypeProvider = CompanyTypeProvider.getInstance(this);
        metadataDBHelper = MetadataDBHelper.getInstance(this);
        // One Gson instance parses the "result" arrays and writes them back out for storage.
        gson = new Gson();

    }

    /**
     * Each start restarts the whole chain from truck types and zeroes the counters. No check is
     * made for a chain that is already running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        ZinkaLog.info(TAG, "Jordan: onStartCommand");
        req_completed = 0;
        retryCount = 0;
        fetchTruckTypes();
        return Service.START_NOT_STICKY;
    }


    // metadata id 9: truck types
    public void fetchTruckTypes()
    {
        try
        {
            // With no logged-in user the run ends here and no status is set, so productsProvider
            // keeps whatever status it had before.
            if(!userSessionProvider.isLoggedIn()){
                stopSelf();
            }
            else{
                JSONObject requestBody = new JSONObject();
                // If getSession() returned null, this dereference would throw and land in the
                // catch below, ending the run in ERROR.
                requestBody.put("session_key", userSessionProvider.getSession().session_key);
                String url = ServerConfig.baseUrl + "/api/trucktypes";
                MetadataRequest truckTypesRequest = new MetadataRequest(url, requestBody.toString(),
                        new Response.Listener<MetadataResponse>() {
                            @Override
                            public void onResponse(MetadataResponse response) {

                                // A 304 means the server accepted the ETag sent with this request,
                                // so truck types are reloaded from the row stored under id 9 and
                                // the reply body is not used.
                                if(response.statusCode==304){
                                    ZinkaLog.info(TAG, "No Modification, Nothing to update fetchTruckTypes:304");
                                    truckTypeProvider.
                                            loadTruckTypes(
                                                    metadataDBHelper.queryMetaDataObject(9));


                                }else{
                                    String etaghash = response.Etaghash;
                                    // Unlike the other two steps, the whole reply object is stored
                                    // as text, not just a "result" array. It is stored with the
                                    // reply's ETag so that the next run can send that ETag.
                                    MetadataItem truckTypes = new MetadataItem(9,
                                            response.response.toString(),
                                            etaghash);
                                    // An existing row is updated in place, and otherwise
                                    // insertOrUpdateEntry writes it. Either way, id 9 then holds
                                    // this body and ETag.
                                    if(metadataDBHelper.entryExists(9)) {
                                        ZinkaLog.info(TAG, "Record exists, updating..");
                                        metadataDBHelper.updateEntry(9,
                                                truckTypes.toContentValues());
                                    }
                                    else
                                    {
                                        ZinkaLog.info(TAG, "Record doesn't exist, inserting with conflict..");
                                        metadataDBHelper.insertOrUpdateEntry(9,
                                                truckTypes.toContentValues());
                                    }
                                    truckTypeProvider.
                                            loadTruckTypes(response.response);
                                }

                                // The next step is queued before this one is counted, so
                                // updateResults(9) runs while company types are still in flight.
                                // In chain order, req_completed reads 9, then 23, then 29.
                                fetchCompanyList();
                                updateResults(9);

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                Log.e(TAG, "Jordan: error fetchTruckTypes1", e);
                                // productsProvider carries the status of the whole run, so a
                                // failure in any of the three steps is reported there.
                                productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.ERROR);
                                stopSelf();
                            }
                        },
                        metadataDBHelper.getETag(9));
                // Volley's response cache is off, so each run asks the server and depends on the
                // stored ETag and a 304 reply to skip unchanged data.
                truckTypesRequest.setShouldCache(false);
                // Volley's default timeout and max retries -1: a server that does not answer ends
                // the chain in ERROR, with no automatic retry of this request. Only this step sets
                // a policy; the other two keep Volley's default.
                truckTypesRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, -1,
                        1.0f));

                // The request is tagged with this service so that onDestroy's cancelAll(this)
                // drops it if the service stops before the reply arrives.
                SmeApplication.getInstance().getRequestQueue().add(truckTypesRequest).setTag(this);
            }

        }
        catch (Exception ex)
        {
            // Reached when building or queuing the request fails, for example when the JSON put
            // throws. That ends the run in ERROR with no retry.
            Log.e(TAG, "Jordan: error fetchTruckTypes2", ex);
            productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.ERROR);
            stopSelf();
        }
    }
    // metadata id 14: company types
    public void fetchCompanyList()
    {
        try
        {
            if(!userSessionProvider.isLoggedIn()){
                stopSelf();
            }
            else{
                JSONObject requestBody = new JSONObject();
                requestBody.put("session_key", userSessionProvider.getSession().session_key);
                String url = ServerConfig.baseUrl + "/api/getCompanyTypes";
                MetadataRequest companyTypesRequest = new MetadataRequest(url, requestBody.toString(),
                        new Response.Listener<MetadataResponse>() {
                            @Override
                            public void onResponse(MetadataResponse response) {

                                if(response.statusCode==304){
                                    ZinkaLog.info(TAG, "No Modification in fetchCompanyList, Nothing to update :304");
                                    // On 304 the provider is refilled through queryCompanyTypes,
                                    // not from the reply.
                                    companyTypeProvider.setCompanyTypes(metadataDBHelper.queryCompanyTypes());
                                }else{
                                    String etaghash = response.Etaghash;
                                    MetadataItem companyTypes;
                                    try {
                                        // Only the "result" array is kept. It is parsed into
                                        // CompanyType objects and written back with Gson, so the
                                        // stored text is Gson's form of those objects, not the raw
                                        // reply. The provider gets a second parse of the same
                                        // array.
                                        companyTypes = new MetadataItem(14,
                                                gson.toJson(gson.fromJson(response.response.getJSONArray("result").toString(), CompanyType[].class)),
                                                etaghash);

                                        companyTypeProvider.setCompanyTypes
                                                (gson.fromJson(response.response.getJSONArray("result").toString(), CompanyType[].class));
                                    } catch (JSONException e)
                                    {
                                        // "result" is missing or is not an array. The whole
                                        // request is sent again, up to 7 times, then the chain
                                        // ends in ERROR. The return skips fetchProducts and
                                        // updateResults(14), so the chain continues only from
                                        // the retried response.
                                        ZinkaLog.error(TAG, "JSONException when getting Company Types, Retry");
                                        // retryCount is shared with fetchProducts and is not reset
                                        // between steps. For example, 3 retries used here leave 4
                                        // for products.
                                        if (retryCount < 7) {
                                            retryCount++;
                                            fetchCompanyList();
                                        } else {
                                            productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.ERROR);
                                            stopSelf();
                                        }
                                        return;
                                    }
                                    if(metadataDBHelper.entryExists(14)) {
                                        ZinkaLog.info(TAG, "Record exists, updating..");
                                        metadataDBHelper.updateEntry(14,
                                                companyTypes.toContentValues());
                                    }
                                    else
                                    {
                                        ZinkaLog.info(TAG, "Record doesnt exist, inserting with conflict..");
                                        metadataDBHelper.insertOrUpdateEntry(14,
                                                companyTypes.toContentValues());
                                    }
                                }

                                // On a retried reply this line runs only once, from the reply
                                // whose "result" parsed, so id 14 is counted only once.
                                fetchProducts();
                                updateResults(14);

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                Log.e(TAG, "Jordan: error fetchCompanyList1", e);
                                productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.ERROR);
                                stopSelf();
                            }
                        },
                        metadataDBHelper.getETag(14));
                companyTypesRequest.setShouldCache(false);
                SmeApplication.getInstance().getRequestQueue().add(companyTypesRequest).setTag(this);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "Jordan: error fetchCompanyList2", ex);
            productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.ERROR);
            stopSelf();
        }
    }
    // metadata id 6: products
    public void fetchProducts()
    {
        try
        {
            if(!userSessionProvider.isLoggedIn()){
                stopSelf();
            }
            else{
                JSONObject requestBody = new JSONObject();
                requestBody.put("session_key", userSessionProvider.getSession().session_key);
                String url = ServerConfig.baseUrl + "/api/products";
                MetadataRequest productsRequest = new MetadataRequest(url, requestBody.toString(),
                        new Response.Listener<MetadataResponse>() {
                            @Override
                            public void onResponse(MetadataResponse response) {

                                if(response.statusCode==304){
                                    ZinkaLog.info(TAG, "No Modification in fetchProducts, Nothing to update :304");
                                    // On 304 the product list is refilled through queryProducts,
                                    // not from the reply.
                                    productsProvider.setProducts(metadataDBHelper.queryProducts());
                                }else{
                                    String etaghash = response.Etaghash;
                                    MetadataItem products;
                                    try {
                                        // As with company types, the stored text is Gson's
                                        // re-serialization of the parsed Product array, and the
                                        // provider receives a separate parse.
                                        products = new MetadataItem(6,
                                                gson.toJson(gson.fromJson(response.response.getJSONArray("result").toString(), Product[].class)),
                                                etaghash);

                                        productsProvider.setProducts
                                                (gson.fromJson(response.response.getJSONArray("result").toString(), Product[].class));
                                    } catch (JSONException e)
                                    {
                                        ZinkaLog.error(TAG, "JSONException when getting fetchProducts, Retry");
                                        // This draws on the same retryCount budget that company
                                        // types may already have partly used.
                                        if (retryCount < 7) {
                                            retryCount++;
                                            fetchProducts();
                                        } else {
                                            productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.ERROR);
                                            stopSelf();
                                        }
                                        return;
                                    }
                                    if(metadataDBHelper.entryExists(6)) {
                                        ZinkaLog.info(TAG, "Record exists, updating..");
                                        metadataDBHelper.updateEntry(6,
                                                products.toContentValues());
                                    }
                                    else
                                    {
                                        ZinkaLog.info(TAG, "Record doesnt exist, inserting with conflict..");
                                        metadataDBHelper.insertOrUpdateEntry(6,
                                                products.toContentValues());
                                    }
                                }

                                // This is the last step, so counting 6 brings the sum to 29 in
                                // chain order, and updateResults then ends the run.
                                updateResults(6);

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                Log.e(TAG, "Jordan: error fetchProducts1", e);
                                productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.ERROR);
                                stopSelf();
                            }
                        },
                        metadataDBHelper.getETag(6));
                productsRequest.setShouldCache(false);
                SmeApplication.getInstance().getRequestQueue().add(productsRequest).setTag(this);
            }

        }
        catch (Exception ex)
        {
            Log.e(TAG, "Jordan: error fetchProducts2", ex);
            productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.ERROR);
            stopSelf();
        }
    }

    /**
     * Declared synchronized so that concurrent calls cannot lose an addition to req_completed. 29
     * can only be made as 9 + 14 + 6 with each id once. Any other total, such as 9 or 23, leaves
     * the service running and waiting for the remaining steps.
     */
    final synchronized void updateResults(int item) {
        ZinkaLog.info(TAG, "updateResults: " +  item);
        req_completed+=item;
        // 29 = 6 (products) + 14 (company types) + 9 (truck types): all three requests done
        if (req_completed == 29) {

            productsProvider.setStatus(ProductsProvider.GetMetaDataServiceStatus.OK);
            // The status is set to OK before notifyMetaDataChanged runs, so anything it reaches
            // already reads OK.
            productsProvider.notifyMetaDataChanged();
            SharedPreferences preferences = getSharedPreferences("com.soldania.sme.Database.Db_Prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // This is the same preferences file and key that GetOrderPaymentsService clears on its
            // own success. Here the flag is set false only after all three steps have finished.
            editor.putBoolean("MetadataPref", false).apply();
            stopSelf();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Jordan: OnDestroy");
        // Cancels every queued request tagged with this service, so replies not yet delivered are
        // dropped and do not write to the providers or the database.
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
