/*
 * Caches products by id in a lazily created singleton and tracks the state of the metadata fetch.
 * setProducts merges products into the map, and getProduct and getProducts read it.
 * startFetchService and stopFetchService start and stop GetMetaDataService while setting the
 * status to FETCHING and then OK. Listeners get onStatusChanged on every setStatus, and get
 * onMetaDataChanged only when notifyMetaDataChanged is called.
 */
package com.soldania.sme.provider;

import android.content.Context;
import android.content.Intent;

import com.soldania.sme.dto.Product;
import com.soldania.sme.service.GetMetaDataService;
import com.soldania.sme.util.ZinkaLog;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductsProvider {
    private static final String TAG = ProductsProvider.class.getName();
    private static ProductsProvider instance;
    private Context context;
    public LinkedHashMap<Integer, Product> products;
    /**
     * Null until a status is set, so getStatus returns null before the first startFetchService or
     * setStatus call.
     */
    private GetMetaDataServiceStatus status;
    private boolean loaded = false;

    /**
     * The Context from the first call is kept. Later calls ignore their argument.
     */
    public static ProductsProvider getInstance(Context context) {
        if(instance == null) {
            instance = new ProductsProvider(context);
        }
        return instance;
    }

    private ProductsProvider(Context context) {
        this.context = context;
        this.products = new LinkedHashMap<>();
        this.listeners = new CopyOnWriteArrayList<>();
        this.loaded = false;
    }
    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so a listener can add or remove listeners
     * during a callback without causing a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MetaDataChangeListener> listeners;
    /**
     * Merges without clearing and does not notify listeners. A null array is logged and the map is
     * left unchanged.
     */
    public void setProducts(Product[] plist) {
        if(plist == null) {
            ZinkaLog.error(TAG, "Alex: products = null, retuning");
            return;
        }
        for(Product p : plist) {
            this.products.put(p.id, p);
        }
    }

    /**
     * Returns null for an id that was never added.
     */
    public Product getProduct(int id) {
        return products.get(id);
    }

    public Product[] getProducts() {
        return products.values().toArray(new Product[products.size()]);
    }

    public void startFetchService(Context context) {
        // FETCHING is set before the service starts, so listeners see it first.
        setStatus(GetMetaDataServiceStatus.FETCHING);
        context.startService(new Intent(context, GetMetaDataService.class));
    }

    public void stopFetchService(Context context) {
        // The check avoids a second onStatusChanged when the status is already OK. Any other
        // state, including ERROR or null, is changed to OK before the service stops.
        if(getStatus() != GetMetaDataServiceStatus.OK) {
            setStatus(GetMetaDataServiceStatus.OK);
        }
        context.stopService(new Intent(context, GetMetaDataService.class));
    }

    public GetMetaDataServiceStatus getStatus() {
        return status;
    }

    public void setStatus(GetMetaDataServiceStatus status) {
        this.status = status;
        notifyStatusChanged();
    }

    public void notifyMetaDataChanged() {
        for(MetaDataChangeListener listener : listeners) {
            listener.onMetaDataChanged();
        }
    }
    private void notifyStatusChanged() {
        synchronized (listeners) {
            for(MetaDataChangeListener listener : listeners) {
                listener.onStatusChanged();
            }
        }
    }

    public void addListener(MetaDataChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MetaDataChangeListener listener) {
        listeners.remove(listener);
    }

    public enum GetMetaDataServiceStatus {
        OK,
        FETCHING,
        NO_CONNECTION,
        ERROR;
    }

    public interface MetaDataChangeListener {
        void onMetaDataChanged();
        void onStatusChanged();
    }
}
