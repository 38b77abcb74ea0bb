/*
 * Sends a generic POST Volley request whose JSON reply has an envelope: an integer "error", a
 * "result" payload and a "message". When "error" is 0, Gson maps "result" to responseClass. It
 * reads "result" as a JSON array when that class is an array type and as an object otherwise. Any
 * other code becomes a VolleyError, with the code carried as the cause's message. Malformed JSON,
 * a missing field or a wrong "result" shape reaches the error listener as a ParseError.
 */
package com.soldania.sme.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normal Volley Json Request
 */
public class ZinkaRequest<T> extends JsonRequest<T> {

    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    /**
     * The listener is also handed to the superclass, which delivers parsed results to it.
     */
    private final Listener<T> listener;

    public ZinkaRequest(String url, Class<T> responseClass, String requestBody,
                           Listener<T> listener,
                           ErrorListener errorListener)
    {
        super(Method.POST, url, requestBody, listener, errorListener);

        this.responseClass = responseClass;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONObject jObj = new JSONObject(json);
            int error = jObj.getInt("error");
            if(error == 0) {
                // For example, Foo[].class with {"error":0,"result":[...]} yields a Foo[]. If
                // "result" is an object while an array type is expected, or the other way round,
                // JSONException follows.
                return responseClass.isArray() ? Response.success(gson.fromJson(jObj.getJSONArray("result").toString(), responseClass), HttpHeaderParser.parseCacheHeaders(response)) :
                        Response.success(gson.fromJson(jObj.getJSONObject("result").toString(), responseClass), HttpHeaderParser.parseCacheHeaders(response));
            }
            else
            {

                // A reply like {"error":2,"message":"m"} becomes a VolleyError with message "m"
                // and cause message "2".
                Throwable cause = new Throwable(String.valueOf(jObj.getInt("error")));
                VolleyError volleyError = new VolleyError(jObj.getString(
                        "message"), cause);

                return Response.error(volleyError);
            }
        } catch (UnsupportedEncodingException e) {
            // Every parse failure is returned as a ParseError rather than thrown, so it reaches
            // the error listener.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
