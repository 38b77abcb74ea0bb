/*
 * Carries a status code, the Etaghash string and a JSON response object.
 */
package com.soldania.sme.dto;

import org.json.JSONObject;

public class MetadataResponse {
    public String Etaghash;
    public int statusCode;
    public JSONObject response;
}
