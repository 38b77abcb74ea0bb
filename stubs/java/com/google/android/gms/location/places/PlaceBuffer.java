/* Stand-in for Play services' PlaceBuffer (com.google.android.gms.location.places.PlaceBuffer), not served here. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class PlaceBuffer implements Iterable<Place> {
    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return places.size();
    }

    @Override
    public Iterator<Place> iterator() {
        return places.iterator();
    }

    /**
     * Frees nothing, so places stay readable after release, unlike the real buffer.
     */
    public void release() {
    }
}
