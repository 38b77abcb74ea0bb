package com.soldania.sme.service;

import com.android.volley.Response;
import com.soldania.sme.dto.Enquiry;
import com.soldania.sme.dto.MetadataResponse;
import com.soldania.sme.metadata.MetadataItem;
import com.soldania.sme.provider.EnquiriesProvider$GetEnquireServiceStatus;
import com.soldania.sme.util.ZinkaLog;

import org.json.JSONArray;
import org.json.JSONException;

class GetEnquiresService$1 implements Response.Listener<MetadataResponse> {
    final GetEnquiresService service;

    GetEnquiresService$1(GetEnquiresService service) {
        this.service = service;
    }

    @Override
    public void onResponse(MetadataResponse response) {
        Enquiry[] enquiries;
        String eTag = response.Etaghash;
        MetadataItem item;
        if (response.statusCode == 304) {
            ZinkaLog.info(GetEnquiresService.logTag, "No Modification in fetchEnquiries, Nothing to update :304");
            this.service.enquiriesProvider.setEnquiries(this.service.metadataDb.queryEnquiries());
        } else {
            try {
                JSONArray enquiryResponseArray = response.response.getJSONArray("result");
                item = new MetadataItem(15, this.service.gson.toJson((Object) this.service.gson.fromJson(enquiryResponseArray.toString(), Enquiry[].class)), eTag);
                enquiries = this.service.gson.fromJson(enquiryResponseArray.toString(), Enquiry[].class);
                this.service.enquiriesProvider.setEnquiries(enquiries);
            } catch (JSONException e) {
                ZinkaLog.error(GetEnquiresService.logTag, "JSONException when getting enquiry, Retry" + e);
                if (this.service.retryCount < 7) {
                    this.service.retryCount++;
                    this.service.fetchEnquiries();
                } else {
                    this.service.enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.ERROR);
                    this.service.stopSelf();
                }
                return;
            }
            if (this.service.metadataDb.entryExists(15)) {
                ZinkaLog.info(GetEnquiresService.logTag, "Record exists, updating..");
                this.service.metadataDb.updateEntry(15, item.toContentValues());
            } else {
                ZinkaLog.info(GetEnquiresService.logTag, "Record doesn't exist, inserting with conflict..");
                this.service.metadataDb.insertOrUpdateEntry(15, item.toContentValues());
            }
        }
        this.service.enquiriesProvider.setRequestKey((String) null);
        this.service.enquiriesProvider.setStatus(EnquiriesProvider$GetEnquireServiceStatus.OK);
        this.service.stopSelf();
    }
}
