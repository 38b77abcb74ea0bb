package com.soldania.sme.service;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.R;
import com.soldania.sme.provider.EnquiriesProvider$GetEnquireServiceStatus;
import com.soldania.sme.util.ServerResponseCodes;
import com.soldania.sme.util.ZinkaLog;

class GetEnquiresService$2 implements Response.ErrorListener {
    final GetEnquiresService service;

    GetEnquiresService$2(GetEnquiresService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ZinkaLog.error(GetEnquiresService.logTag, "Alex: error fetching enquiries" + error);
        String message = error.getMessage();
        if (error.getCause() == null || error.getCause().getMessage() == null) {
            this.service.enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.ERROR);
            if (this.service.retryCount < 7) {
                this.service.retryCount++;
                this.service.fetchEnquiries();
            } else {
                ZinkaLog.error(GetEnquiresService.logTag, "Alex: Stopping this service has max count has reached");
                Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.error_fetching_kindly_retry), 0).show();
                this.service.stopSelf();
            }

        } else if (error.getCause().getMessage().equals(String.valueOf(ServerResponseCodes.codeOne))) {

            this.service.enquiriesProvider.setRequestKey(message);
            this.service.enquiriesProvider.clearEnquiries();
            this.service.enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.ERROR);
            this.service.stopSelf();

        } else {

            this.service.enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.ERROR);

            if (this.service.retryCount < 7) {
                this.service.retryCount++;
                this.service.fetchEnquiries();
            } else {
                ZinkaLog.error(GetEnquiresService.logTag, "Alex: Stopping this service has max count has reached");
                Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.error_fetching_kindly_retry), 0).show();
                this.service.stopSelf();
            }
        }
    }
}
