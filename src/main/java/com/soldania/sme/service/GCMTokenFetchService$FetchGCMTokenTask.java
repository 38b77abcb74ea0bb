/*
 * Fetches the GCM token for the service off the main thread and reports back on it: on success the
 * token is handed to the service's sendTokenToServer, on failure the service is stopped.
 */
package com.soldania.sme.service;

import android.os.AsyncTask;

import com.soldania.sme.R;
import com.soldania.sme.util.ZinkaLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

class GCMTokenFetchService$FetchGCMTokenTask extends AsyncTask<Void, Void, Integer>
{

    /**
     * Written in the background step and read in onPostExecute on the main thread.
     */
    String token;
    final GCMTokenFetchService service;

    GCMTokenFetchService$FetchGCMTokenTask(GCMTokenFetchService service)
    {
        super();
        this.service = service;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    // Returns 0 when the token was fetched, 1 when fetching failed
    @Override
    protected Integer doInBackground(Void... params)
    {
        int returnCode;

        InstanceID instanceID = InstanceID.getInstance(service);
        try {

            // The sender id comes from the gcm_defaultSenderId resource; only an IOException
            // counts as failure.
            token = instanceID.getToken(service.getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            returnCode = 0;

        } catch (IOException e) {
            e.printStackTrace();
            returnCode = 1;
        }
        return returnCode;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (result != 0)
        {
            ZinkaLog.error(GCMTokenFetchService.logTag, "Alex: Error getting GCM token");
            service.stopSelf();
        }
        else
        {
            service.sendTokenToServer(token);
        }

    }

}
