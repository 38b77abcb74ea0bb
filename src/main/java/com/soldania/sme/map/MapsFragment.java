/*
 * Renders places or marker coordinates as lines of text in a TextView. When both ends of a route
 * have coordinates, it works out the distance and hands it to the parent screen. The parent is
 * looked up by the tag saved in the arguments at creation, so newInstance must be used and the
 * parent must be added under that same tag.
 */
package com.soldania.sme.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldania.sme.dto.PlaceAutocomplete;
import com.soldania.sme.enquiry.CreateOrderFragment;
import com.soldania.sme.enquiry.EnquireFragment;
import com.soldania.sme.util.Distance;
import com.soldania.sme.util.ZinkaLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The map shown inside the enquiry and order screens: a plain view listing the places and markers
 * it is given. The route distance goes to the parent fragment found by the tag it was created with.
 */
public class MapsFragment extends Fragment {
    private static final String logTag = MapsFragment.class.getName();
    private static final String PARENT_TAG = "PARENT_TAG";
    /**
     * Null until onCreateView. While it is null, the show methods skip setting text but still run
     * the rest.
     */
    private TextView mapView;

    public static MapsFragment newInstance(String parentTag) {
        MapsFragment fragment = new MapsFragment();
        Bundle args = new Bundle();
        args.putString(PARENT_TAG, parentTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new TextView(getActivity());
        return mapView;
    }

    /**
     * Shows the start and end places; once both carry their coordinates the route is drawn.
     */
    public void showPlaces(PlaceAutocomplete[] places) {
        StringBuilder text = new StringBuilder();
        // Null entries are left out of the text, so a half-filled pair shows one line.
        for (PlaceAutocomplete place : places) {
            if (place != null) {
                text.append(place.descreption).append('\n');
            }
        }
        if (mapView != null) {
            mapView.setText(text);
        }
        // The route needs exactly two located places. [A, B] with both fetched draws it, while [A,
        // null] or a three-place array only updates the text.
        if (places.length == 2 && located(places[0]) && located(places[1])) {
            drawRoute(places[0].latitude, places[0].longitude, places[1].latitude, places[1].longitude);
        }
    }

    public void showMarkers(List<LatLng> markers) {
        StringBuilder text = new StringBuilder();
        // Each marker becomes one "latitude, longitude" line, and the previous text is replaced,
        // not appended.
        for (LatLng marker : markers) {
            text.append(marker.latitude).append(", ").append(marker.longitude).append('\n');
        }
        if (mapView != null) {
            mapView.setText(text);
        }
    }

    public void drawRoute(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        String distance = Distance.getDistance(new LatLng(startLatitude, startLongitude), new LatLng(endLatitude, endLongitude));
        ZinkaLog.info(logTag, "drawRoute: distance = " + distance);
        // The activity must still be attached. A parent of any other type gets no distance; the
        // distance is only logged.
        Fragment parent = getActivity().getFragmentManager().findFragmentByTag(getArguments().getString(PARENT_TAG));
        if (parent instanceof EnquireFragment) {
            ((EnquireFragment) parent).showDistance(distance);
        } else if (parent instanceof CreateOrderFragment) {
            ((CreateOrderFragment) parent).showDistance(distance);
        }
    }

    /**
     * A suggestion has coordinates only after its place details were fetched.
     */
    private static boolean located(PlaceAutocomplete place) {
        return place != null && (place.latitude != 0 || place.longitude != 0);
    }
}
