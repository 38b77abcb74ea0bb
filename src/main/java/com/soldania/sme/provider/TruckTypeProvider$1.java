package com.soldania.sme.provider;

import com.soldania.sme.dto.TruckType;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for TruckType. The owner field is only stored.
 */
class TruckTypeProvider$1 extends TypeToken<TruckType> {
    final TruckTypeProvider owner;

    TruckTypeProvider$1(TruckTypeProvider truckTypeProvider) {
        super();
        owner = truckTypeProvider;
    }
}
