/* Stand-in for Play services' GeoDataApi (com.google.android.gms.location.places.GeoDataApi) and Google's places server, not served here: predictions are the places of stubs/places.json (id, name, address, latitude, longitude) whose name or address holds the typed text, those within the given bounds first; getPlaceById returns the listed place. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {
    private static final File PLACES_FILE = new File("stubs/places.json");
    // Play services' CommonStatusCodes.ERROR.
    private static final int ERROR = 13;

    GeoDataApi() {
    }

    /**
     * The client and filter are ignored, unlike Play services, which applies the filter's place
     * types.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<AutocompletePrediction>();
        List<Place> places = load();
        if (places == null) {
            return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(new Status(ERROR), predictions));
        }
        String text = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        // The bounds only rank: places inside them come first, the others after.
        int inside = 0;
        for (Place place : places) {
            // Matching is a case-blind substring test on name or address, where Google's server
            // makes its own predictions.
            boolean matches = !text.isEmpty()
                    && (place.getName().toString().toLowerCase(Locale.ROOT).contains(text)
                    || place.getAddress().toString().toLowerCase(Locale.ROOT).contains(text));
            if (matches) {
                AutocompletePrediction prediction = new AutocompletePrediction(place.getId(), place.getName() + ", " + place.getAddress());
                if (bounds == null || bounds.contains(place.getLatLng())) {
                    predictions.add(inside++, prediction);
                } else {
                    predictions.add(prediction);
                }
            }
        }
        // The result is ready at once; Google's comes from a server request.
        return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(new Status(0), predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<Place>();
        List<Place> places = load();
        if (places == null) {
            return new PendingResult<PlaceBuffer>(new PlaceBuffer(new Status(ERROR), found));
        }
        for (String id : placeIds) {
            for (Place place : places) {
                if (place.getId().equals(id)) {
                    found.add(place);
                }
            }
        }
        return new PendingResult<PlaceBuffer>(new PlaceBuffer(new Status(0), found));
    }

    private static List<Place> load() {
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(PLACES_FILE.toPath()), StandardCharsets.UTF_8));
            List<Place> places = new ArrayList<Place>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                places.add(new Place(o.getString("id"), o.getString("name"), o.getString("address"),
                        new LatLng(o.getDouble("latitude"), o.getDouble("longitude"))));
            }
            return places;
        } catch (Exception e) {
            return null;
        }
    }
}
