/*
 * Sorts a fetched list of orders into active, cancelled and completed maps, and also puts every
 * order in allOrders, all inside a lazily created singleton. setOrders rebuilds the four maps and
 * calls onOrdersChanged on listeners. The getters return each map's values as a new array in
 * arrival order. setStatus records the fetch state and calls onStatusChanged, and
 * startFetchService and stopFetchService control GetOrdersService.
 */
package com.soldania.sme.provider;

import android.content.Context;
import android.content.Intent;

import com.soldania.sme.dto.Order;
import com.soldania.sme.dto.Order.OrderStatus;
import com.soldania.sme.service.GetOrdersService;
import com.soldania.sme.util.ZinkaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderProvider {
    private static final String TAG = OrderProvider.class.getName();
    private static OrderProvider instance;
    private Context context;
    /**
     * Null until setStatus is first called.
     */
    private OrderProvider$GetOrderServiceStatus status;
    /**
     * In this class it is only stored and returned.
     */
    private String requestKey;
    /**
     * Public, so other code can change these maps without notifying listeners.
     */
    public LinkedHashMap<Integer, Order> allOrders;
    public LinkedHashMap<Integer, Order> activeOrders;
    public LinkedHashMap<Integer, Order> completedOrders;
    public LinkedHashMap<Integer, Order> cancelledOrders;

    /**
     * A synchronized list, so the notify methods lock it while they iterate.
     */
    private List<OrderProvider$OrderChangeListener> listeners;
    /**
     * The Context from the first call is kept. Later calls return the same instance and ignore
     * their argument.
     */
    public static OrderProvider getInstance(Context context) {
        if(instance == null) {
            instance = new OrderProvider(context);
        }
        return instance;
    }

    private OrderProvider(Context context) {
        this.context = context;
        this.allOrders = new LinkedHashMap<>();
        this.activeOrders = new LinkedHashMap<>();
        this.completedOrders = new LinkedHashMap<>();
        this.cancelledOrders = new LinkedHashMap<>();
        this.listeners = Collections.synchronizedList(new ArrayList<OrderProvider$OrderChangeListener>());
        this.requestKey = null;
    }

    public void setOrders(Order[] orders) {
        // All four maps are cleared before the null check. A null array therefore leaves them
        // empty, and listeners are not notified because notifyOrdersChanged runs only in the else
        // branch.
        allOrders.clear();
        activeOrders.clear();
        completedOrders.clear();
        cancelledOrders.clear();
        if(orders == null) {
            ZinkaLog.error(TAG, "Alex: Order list is null");
        } else {
            // A repeated order id keeps the last object in each map it reaches.
            for(Order order : orders) {
                allOrders.put(order.id, order);
                // Each order goes into allOrders and exactly one status map. Example:
                // ORDER_BLOCKED goes to activeOrders and ORDER_CANCELLED to cancelledOrders. Any
                // other status, including null, falls through to completedOrders.
                if(order.status == OrderStatus.ORDER_ACCEPTED ||
                        order.status == OrderStatus.ORDER_BLOCKED ||
                        order.status == OrderStatus.ORDER_PROCESSING) {
                    activeOrders.put(order.id, order);
                }else if(order.status == OrderStatus.ORDER_INCOMPLETE ||
                        order.status == OrderStatus.ORDER_CANCELLED) {
                    cancelledOrders.put(order.id, order);
                } else {
                    completedOrders.put(order.id, order);
                }
            }
            ZinkaLog.info(TAG, "Orders :" + allOrders);
            notifyOrdersChanged();
        }
    }

    /**
     * Uses the Context passed in, not the one stored when the singleton was created.
     */
    public void startFetchService(Context context) {
        context.startService(new Intent(context, GetOrdersService.class));
    }

    public void stopFetchService(Context context) {
        context.stopService(new Intent(context, GetOrdersService.class));
    }

    private void notifyStatusChanged() {
        // A Collections.synchronizedList must be locked while iterating, or a concurrent add or
        // remove can throw ConcurrentModificationException.
        synchronized (listeners) {
            for(OrderProvider$OrderChangeListener orderChangeListener : listeners) {
                orderChangeListener.onStatusChanged();
            }
        }
    }
    /**
     * Also holds the provider's own monitor, so two order-change notifications on this instance
     * cannot run at the same time.
     */
    private synchronized void notifyOrdersChanged() {
        synchronized (listeners) {
            for(OrderProvider$OrderChangeListener orderChangeListener : listeners) {
                orderChangeListener.onOrdersChanged();
            }
        }
    }

    public void addListener(OrderProvider$OrderChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OrderProvider$OrderChangeListener listener) {
        listeners.remove(listener);
    }

    public OrderProvider$GetOrderServiceStatus getStatus() {
        return status;
    }

    /**
     * Listeners are notified even when the new status equals the old one.
     */
    public void setStatus(OrderProvider$GetOrderServiceStatus status) {
        this.status = status;
        notifyStatusChanged();
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * Each getter builds a new array, so changing it does not change the map.
     */
    public Order[] getActiveOrders() {
        return activeOrders.values().toArray(new Order[activeOrders.size()]);
    }

    public Order[] getCompletedOrders() {
        return completedOrders.values().toArray(new Order[completedOrders.size()]);
    }

        public Order[] getCancelledOrders() {
            return cancelledOrders.values().toArray(new Order[cancelledOrders.size()]);
        }
}
