package com.soldania.sme.provider;

import com.soldania.sme.dto.TruckBody;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for TruckBody. The owner field is only stored.
 */
class TruckTypeProvider$2 extends TypeToken<TruckBody> {
    final TruckTypeProvider owner;

    TruckTypeProvider$2(TruckTypeProvider truckTypeProvider) {
        super();
        owner = truckTypeProvider;
    }
}
