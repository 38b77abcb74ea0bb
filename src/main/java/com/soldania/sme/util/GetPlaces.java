/*
 * Runs blocking Google Places queries on a connected GoogleApiClient. One query turns typed text
 * into place-id and description pairs, and the other fills a PlaceAutocomplete with the address,
 * coordinates and name of one place id. Both methods wait up to 60 seconds for a result, so they
 * belong on a worker thread. They return null on failure and report it by posting a message with
 * what = 2 and the error text as obj to a Handler, after clearing that Handler's queue. Every
 * prediction or place buffer is released on each path that reads it.
 */
package com.soldania.sme.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Api to get the places for auto complete feature
 */
public class GetPlaces {

    private static final String logTag = GetPlaces.class.getName();

    private GoogleApiClient apiClient;
    private LatLngBounds bounds;
    private AutocompleteFilter filter;
    private Context context;
    /**
     * This Handler receives error messages from getAutoCompleteList. getPlaceDetails uses its own
     * Handler parameter instead.
     */
    private Handler handler;
    public GetPlaces(Context context, GoogleApiClient apiClient, LatLngBounds bounds, AutocompleteFilter filter, Handler handler)
    {
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.filter = filter;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Returns null when the client is disconnected or when the query fails for non-blank text.
     * Otherwise it returns a list sized to the prediction count, which may be empty.
     */
    public ArrayList<PlaceAutocomplete> getAutoCompleteList(String text){
        ArrayList<PlaceAutocomplete> mResultList = null;
        // The disconnected branch reports "Network Error" instead of a status text.
        if (apiClient.isConnected()) {
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(apiClient, text,
                                    bounds, filter);

            // Wait for predictions, set the timeout.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);
            // The result is read only after await has returned or timed out. A timeout arrives as
            // a non-success status, not as an exception.
            final Status status = autocompletePredictions.getStatus();
            // The failure branch runs only when the text is non-blank. A failed status for blank
            // or null text falls through to the result loop below.
            if (!status.isSuccess() && text != null && !text.trim().isEmpty()) {
                ZinkaLog.error(
                        logTag,
                        "Error getting autocomplete prediction API call: "
                                + status.toString());

                autocompletePredictions.release();
                // Clearing first leaves only this error pending on the Handler, so an older queued
                // message cannot arrive after it.
                handler.removeCallbacksAndMessages(null);
                handler.obtainMessage(2, 0, 0, status.toString()).sendToTarget();
                return mResultList;
            }

            ZinkaLog.info(
                    logTag,
                    "Query completed. Received "
                            + autocompletePredictions.getCount()
                            + " predictions.");
            Iterator<AutocompletePrediction> iterator = autocompletePredictions
                    .iterator();
            // Only the place id and description are copied into each item. The address,
            // coordinates and name stay unset until getPlaceDetails fills them.
            mResultList = new ArrayList<PlaceAutocomplete>(
                    autocompletePredictions.getCount());
            while (iterator.hasNext()) {
                AutocompletePrediction prediction = iterator.next();

                PlaceAutocomplete placeAutocomplete = new PlaceAutocomplete();
                placeAutocomplete.place_id = prediction.getPlaceId();
                placeAutocomplete.descreption = prediction.getDescription();
                mResultList.add(placeAutocomplete);
            }
            // The buffer is released only after the loop, because the predictions are read from it
            // while iterating.
            autocompletePredictions.release();
        }
        else {
            Log.e(logTag, "Google API client is not connected.");
            handler.removeCallbacksAndMessages(null);
            handler.obtainMessage(2, 0, 0, "Network Error").sendToTarget();
            return mResultList;
        }
        return mResultList;
    }

    /**
     * Fills the caller's placeAutocomplete in place and returns that same object. The handler
     * parameter hides the field of the same name, so errors go to the Handler passed here.
     */
    public PlaceAutocomplete getPlaceDetails(String id, Handler handler, PlaceAutocomplete placeAutocomplete)
    {
        // A failed status sends its status text. The later fall-through sends "Network Error",
        // including when a place was found but placeAutocomplete was null.
        if (apiClient.isConnected()) {
            PlaceBuffer placeBuffer = Places.GeoDataApi
                    .getPlaceById(apiClient, id).await(60, TimeUnit.SECONDS);
            final Status status = placeBuffer.getStatus();
            if (!status.isSuccess()) {
                ZinkaLog.error(logTag, "Error PlaceId: " + status.toString());
                handler.removeCallbacksAndMessages(null);
                handler.obtainMessage(2, 0, 0, status.toString()).sendToTarget();
                placeBuffer.release();
                return null;
            }
            // Only the first place in the buffer is used. An id normally resolves to at most one
            // place.
            Iterator<Place> iterator = placeBuffer.iterator();
            if (iterator.hasNext()) {
                final Place place = iterator.next();
                // The buffer is released before returning. The address and name are turned into
                // Strings first, so the filled object keeps no reference into the buffer.
                if(placeAutocomplete != null && place != null) {
                    placeAutocomplete.address = place.getAddress().toString();
                    placeAutocomplete.latitude = place.getLatLng().latitude;
                    placeAutocomplete.longitude = place.getLatLng().longitude;
                    placeAutocomplete.name = place.getName().toString();
                    placeBuffer.release();
                    return placeAutocomplete;
                }
            }
            // Reached when the buffer is empty or the caller gave no object to fill; the code then
            // continues to the shared error report.
            placeBuffer.release();
        }
        // Reached when not connected or when no usable place was found
        Log.e(logTag, "Google API client is not connected.");
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(2, 0, 0, "Network Error").sendToTarget();
        return null;
    }
}
