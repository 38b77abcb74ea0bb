package com.soldania.sme.service;

import com.android.volley.Response;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

import org.json.JSONObject;

class GCMTokenFetchService$1 implements Response.Listener<JSONObject> {
    final GCMTokenFetchService service;
    final String token;

    GCMTokenFetchService$1(GCMTokenFetchService service, String token) {
        this.service = service;
        this.token = token;
    }

    @Override
    public void onResponse(JSONObject response) {
        ZinkaLog.info(GCMTokenFetchService.logTag, "Alex: Update GCM Success Response received " + response.toString());
        ZinkaLog.info(GCMTokenFetchService.logTag, "Alex: GCM token = " + this.token);
        this.service.userSessionProvider.setLastCheckTime(Util.now());
        this.service.userSessionProvider.saveGcmToken(this.token);
        this.service.stopSelf();
    }
}
