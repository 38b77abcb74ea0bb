/*
 * Sends a POST Volley request for metadata and turns the JSON reply into a MetadataResponse. The
 * request carries an Etaghash header when one is known. The reply's Etaghash header and HTTP
 * status are copied into the JSON before Gson reads it, so the caller can send the value back next
 * time. A 304 reply is parsed as it stands. Any other reply must carry an integer "error" field: 0
 * means success, and any other value becomes a VolleyError.
 */
package com.soldania.sme.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.soldania.sme.dto.MetadataResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to fetch the metadata with priority
 */
public class MetadataRequest extends JsonRequest<MetadataResponse> {
    private final Gson gson = new Gson();
    /**
     * IMMEDIATE is Volley's highest priority. Nothing here changes it, so this request is always
     * dispatched ahead of lower-priority queued requests.
     */
    private Request.Priority priority = Request.Priority.IMMEDIATE;
    /**
     * The value comes from the caller, normally taken from an earlier reply. Null or blank means
     * no Etaghash header is sent.
     */
    private final String etagHash;

    public MetadataRequest(String url, String requestBody,
                           Response.Listener<MetadataResponse> listener,
                           Response.ErrorListener errorListener, String etagHash) {
        super(Request.Method.POST, url, requestBody, listener, errorListener);
        this.etagHash = etagHash;
        ZinkaLog.debug("MetadataRequest", "request:"+url);
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    @Override
    protected Response<MetadataResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = null;
            JSONObject jObj = null;
            // With no body, an empty JSON object stands in, so statusCode can still be recorded.
            // The Etaghash header is only copied when a body exists.
            if(response.data != null) {
                json = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                jObj = new JSONObject(json);
                // JSONObject.put with a null value removes the key, so a reply without the header
                // simply has no Etaghash field.
                jObj.put("Etaghash", response.headers.get("Etaghash"));
            }
            else {
                jObj = new JSONObject();
            }

            jObj.put("statusCode", response.statusCode);

            // 304: not modified
            if (response.statusCode == 304) {
                // A 304 reply is parsed without checking "error". A body-less 304 yields a
                // MetadataResponse holding only the copied status code.
                ZinkaLog.debug("MetadataRequest", "response HttpStatus.SC_NOT_MODIFIED:"+jObj.toString());
                MetadataResponse metadataResponse = gson.fromJson(jObj.toString(), MetadataResponse.class);
                return Response.success(metadataResponse,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
            else {
                // A non-304 reply with no body, or one lacking an integer "error" field, throws
                // JSONException here and ends as a ParseError.
                int error = jObj.getInt("error");
                if (error == 0) {
                    MetadataResponse metadataResponse = gson.fromJson(jObj.toString(), MetadataResponse.class);
                    // On success the raw JSON, including the copied Etaghash and statusCode, is
                    // kept next to the Gson-mapped fields.
                    metadataResponse.response = jObj;
                    ZinkaLog.debug("MetadataRequest", "response"+jObj.toString());
                    return Response.success(metadataResponse,
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {

                    // The numeric code travels as the cause's message. For example,
                    // {"error":3,"message":"x"} becomes a VolleyError with message "x" and cause
                    // message "3". A missing "message" field throws JSONException instead.
                    Throwable cause = new Throwable(String.valueOf(jObj.getInt("error")));
                    VolleyError volleyError = new VolleyError(jObj.getString(
                            "message"), cause);

                    return Response.error(volleyError);
                }
            }

        } catch (UnsupportedEncodingException e) {
            // All three parse failures surface through the error listener as ParseError, never as
            // a thrown exception.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Only the Etaghash and Connection headers are returned, replacing whatever the superclass
        // would supply.
        if (this.etagHash != null && !this.etagHash.trim().isEmpty()) {
            headers.put("Etaghash", etagHash);
        }
        headers.put("Connection", "keep-alive");
        return headers;
    }

}
