/*
 * Lazily created singleton holding the Context from its first getInstance call and a private
 * HashMap of warehouses keyed by integer id, which starts empty.
 */
package com.soldania.sme.provider;

import android.content.Context;

import com.soldania.sme.dto.Warehouse;

import java.util.HashMap;

public class WarehouseProvider {
    private static final String TAG = WarehouseProvider.class.getName();
    private static WarehouseProvider instance;
    private Context context;
    private HashMap<Integer, Warehouse> warehouses;

    /**
     * Later calls return the same instance and ignore their Context argument.
     */
    public static WarehouseProvider getInstance(Context context) {
        if(instance == null) {
            instance = new WarehouseProvider(context);
        }
        return instance;
    }

    private WarehouseProvider(Context context) {
        this.context = context;
        this.warehouses = new HashMap<>();
    }
}
