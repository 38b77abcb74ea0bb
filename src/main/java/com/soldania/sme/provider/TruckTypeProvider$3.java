package com.soldania.sme.provider;

import com.soldania.sme.dto.TruckMake;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for TruckMake. The owner field is only stored.
 */
class TruckTypeProvider$3 extends TypeToken<TruckMake> {
    final TruckTypeProvider owner;

    TruckTypeProvider$3(TruckTypeProvider truckTypeProvider) {
        super();
        owner = truckTypeProvider;
    }
}
