/* Stand-in for Play services' Places (com.google.android.gms.location.places.Places), not served here: the APIs a GoogleApiClient adds and the GeoDataApi answering from stubs/places.json. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api GEO_DATA_API = new Api();
    public static final Api PLACE_DETECTION_API = new Api();
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
