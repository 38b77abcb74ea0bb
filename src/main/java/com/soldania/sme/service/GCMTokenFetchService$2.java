package com.soldania.sme.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.util.ZinkaLog;

class GCMTokenFetchService$2 implements Response.ErrorListener
{
    final GCMTokenFetchService service;

    GCMTokenFetchService$2(GCMTokenFetchService service)
    {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        ZinkaLog.error(GCMTokenFetchService.logTag, "Alex: Error updating GCM token 1");
        this.service.stopSelf();
    }
}
