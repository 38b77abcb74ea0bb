/*
 * Holds the enquiry list in a lazily created singleton. setEnquiries replaces the id-keyed map and
 * calls onEnquiriesChanged on every registered listener. setStatus records the fetch state and
 * calls onStatusChanged. startFetchService and stopFetchService start and stop GetEnquiresService,
 * and getEnquiries returns the map's values as a fresh array in insertion order.
 */
package com.soldania.sme.provider;

import android.content.Context;
import android.content.Intent;

import com.soldania.sme.dto.Enquiry;
import com.soldania.sme.service.GetEnquiresService;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class EnquiriesProvider {
    private static final String TAG = EnquiriesProvider.class.getName();
    private static EnquiriesProvider instance;
    private Context context;
    /**
     * Null until setStatus is first called.
     */
    private EnquiriesProvider$GetEnquireServiceStatus status;
    /**
     * In this class it is only stored and returned.
     */
    private String requestKey;
    /**
     * Public, so other code can change it without any listener being notified.
     */
    public LinkedHashMap<Integer, Enquiry> enquiries;

    private List<EnquiriesProvider$EnquiriesChangeListener> listeners;
    public static EnquiriesProvider getInstance(Context context) {
        if(instance == null) {
            instance = new EnquiriesProvider(context);
        }
        return instance;
    }

    private EnquiriesProvider(Context context) {
        ZinkaLog.info(TAG, "EnquiriesProvider instance");
        this.context = context;
        this.enquiries = new LinkedHashMap<>();
        // The synchronized list lets add and remove run from other threads. Iterating still needs
        // the list's lock, which the notify methods take.
        this.listeners = Collections.synchronizedList(new ArrayList<EnquiriesProvider$EnquiriesChangeListener>());
    }

    /**
     * Expects a non-null array. The map is cleared first, so it then holds only this call's
     * enquiries. For a duplicate id, the last object wins but stays at the first one's position.
     * Example: ids 4, 7, 4 give two entries in the order 4 then 7, and key 4 holds the third
     * element.
     */
    public void setEnquiries(Enquiry[] enquirys) {
        if(enquiries == null) {
            enquiries = new LinkedHashMap<Integer, Enquiry>();
        }
        enquiries.clear();
        for(Enquiry enquiry : enquirys) {
            ZinkaLog.info(TAG, "enquiry.id");
            enquiries.put(enquiry.id, enquiry);
        }
        ZinkaLog.info(TAG, "Enquiries :" + enquiries);
        notifyEnquiriesChanged();
    }
    public Enquiry[] getEnquiries() {
        if(enquiries == null) {
            enquiries = new LinkedHashMap<Integer, Enquiry>();
        }
        return enquiries.values().toArray(new Enquiry[enquiries.size()]);
    }

    /**
     * Uses the Context passed in, not the one stored when the singleton was created.
     */
    public void startFetchService(Context context) {
        context.startService(new Intent(context, GetEnquiresService.class));
    }

    public void stopFetchService(Context context) {
        context.stopService(new Intent(context, GetEnquiresService.class));
    }

    /**
     * Listeners are not notified here.
     */
    public void clearEnquiries() {
        enquiries.clear();
    }

    public EnquiriesProvider$GetEnquireServiceStatus getStatus() {
        return status;
    }

    /**
     * Listeners are notified even when the new status equals the old one.
     */
    public void setStatus(EnquiriesProvider$GetEnquireServiceStatus status) {
        this.status = status;
        notifyStatusChanged();
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    private void notifyStatusChanged() {
        // A Collections.synchronizedList must be locked while iterating. Without the lock, a
        // concurrent add or remove can throw ConcurrentModificationException.
        synchronized (listeners) {
            for(EnquiriesProvider$EnquiriesChangeListener enquiriesChangeListener : listeners) {
                enquiriesChangeListener.onStatusChanged();
            }
        }
    }
    /**
     * Also holds the provider's own monitor, so two enquiry-change notifications on this instance
     * cannot run at the same time.
     */
    private synchronized void notifyEnquiriesChanged() {
        synchronized (listeners) {
            for(EnquiriesProvider$EnquiriesChangeListener enquiriesChangeListener : listeners) {
                enquiriesChangeListener.onEnquiriesChanged();
            }
        }
    }

    public void addListener(EnquiriesProvider$EnquiriesChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EnquiriesProvider$EnquiriesChangeListener listener) {
        listeners.remove(listener);
    }
}
