/*
 * Keeps order-payment data in a lazily created singleton: four category maps of orders, each with
 * a money amount held as a string, plus a transaction map. setPaymentSummary rebuilds the maps and
 * amounts from a JSON object and stamps each order with its category constant. setTransactions
 * merges transactions in, and both methods then call onOrdersChanged on listeners.
 * setCurrentCategory picks one category as the current view by pointing currentOrders and
 * currentAmount at that category's map and amount, and getCurrentOrders reads that view. setStatus
 * records the fetch state and calls onStatusChanged.
 */
package com.soldania.sme.provider;

import android.content.Context;
import android.content.Intent;

import com.soldania.sme.dto.Order;
import com.soldania.sme.dto.OrderPaymentSummary;
import com.soldania.sme.dto.Transaction;
import com.soldania.sme.service.GetOrderPaymentsService;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderPaymentProvider {
    private static final String TAG = OrderPaymentProvider.class.getName();
    private static OrderPaymentProvider instance;
    private Context context;
    /**
     * Null until setStatus is first called.
     */
    private OrderPaymentProvider$GetPaymentServiceStatus status;
    /**
     * In this class it is only stored and returned.
     */
    private String requestKey;
    /**
     * Each amount starts at "0.00". setPaymentSummary replaces it only when its section is
     * present, and clearOrders sets it back to "0.00".
     */
    public String advancePendingAmount = "0.00";
    public String advancePaidAmount =  "0.00";
    public String settlementPendingAmount =  "0.00";
    public String totalPaidAmount =  "0.00";
    /**
     * A copy of one category amount, taken when setCurrentCategory runs. Later changes to the
     * category amounts do not reach it until setCurrentCategory is called again, and clearOrders
     * leaves it as it is.
     */
    public String currentAmount =  "0.00";
    public LinkedHashMap<Integer, Order> advancePendingOrders;
    public LinkedHashMap<Integer, Order> advancePaidOrders;
    public LinkedHashMap<Integer, Order> settlementPendingOrders;
    public LinkedHashMap<Integer, Order> totalOrders;
    /**
     * Starts as its own empty map. After setCurrentCategory with 1 to 4, it is the same object as
     * that category's map, so clearing or refilling one shows in the other.
     */
    public LinkedHashMap<Integer, Order> currentOrders;
    /**
     * Merged by id across setTransactions calls and emptied only by clearOrders.
     */
    public LinkedHashMap<Integer, Transaction> transactions;

    /**
     * Names of the summary sections; in this class they appear in log messages.
     */
    public static final String ADVANCE_PENDING_KEY = "advance_pending";
    public static final String ADVANCE_PAID_KEY = "advance_paid";
    public static final String SETTLEMENT_PENDING_KEY = "settlement_pending";
    public static final String TOTAL_ORDERS_KEY = "total_order_detail";

    /**
     * A synchronized list, so the notify methods lock it while they iterate.
     */
    private List<OrderPaymentProvider$OrderChangeListener> listeners;
    /**
     * The Context from the first call is kept. Later calls return the same instance and ignore
     * their argument.
     */
    public static OrderPaymentProvider getInstance(Context context) {
        if(instance == null) {
            instance = new OrderPaymentProvider(context);
        }
        return instance;
    }

    private OrderPaymentProvider(Context context) {
        this.context = context;
        this.advancePaidOrders = new LinkedHashMap<>();
        this.advancePendingOrders = new LinkedHashMap<>();
        this.settlementPendingOrders = new LinkedHashMap<>();
        this.totalOrders = new LinkedHashMap<>();
        this.currentOrders = new LinkedHashMap<>();
        this.transactions = new LinkedHashMap<>();
        this.listeners = Collections.synchronizedList(new ArrayList<OrderPaymentProvider$OrderChangeListener>());
        this.requestKey = null;
        // Category 0 matches no case in setCurrentCategory, so currentOrders stays the separate
        // map created above until a real category is chosen.
        this.currentCategory = 0;
    }
    /**
     * Written to each Order's order_category by setPaymentSummary and used by setCurrentCategory
     * to choose a map and amount.
     */
    public final static int ADVANCE_PENDING = 1;
    public final static int ADVANCE_PAID = 2;
    public final static int SETTLE_PENDING = 3;
    public final static int TOTAL = 4;

    public int currentCategory;
    private int currentScreen;

    /**
     * Rebuilds the four category maps from the "result" object. The maps are cleared first, so a
     * parse failure leaves them empty rather than stale. Amounts are never reset here. Listeners
     * are notified once the summary is read. If currentOrders points at one of the category maps, it sees the
     * refilled contents.
     */
    public void setPaymentSummary(JSONObject jsonObject) {
        advancePendingOrders.clear();
        advancePaidOrders.clear();
        settlementPendingOrders.clear();
        totalOrders.clear();
        // If currentOrders aliases a category map, that map is simply cleared twice. Otherwise
        // this empties the separate default map.
        currentOrders.clear();
        OrderPaymentSummary summary = null;
        try {
            // A missing or non-object "result", or a null jsonObject, throws here. The catch
            // returns after the maps were cleared and before any listener call, so listeners are
            // not told that the maps are now empty.
            summary  = new Gson().fromJson(jsonObject.getJSONObject("result").toString(), OrderPaymentSummary.class);
        } catch (Exception exception) {
            ZinkaLog.error(TAG, "Exception while setting orders Payment");
            return;

        }
        if(summary == null) {
            // Listeners are still notified below, with all four maps empty.
            ZinkaLog.error(TAG, "Alex: Order list is null");
        } else {
            if(summary.advance_pending != null) {
                ZinkaLog.info(TAG, "Setting " + ADVANCE_PENDING_KEY);
                // A null orders array skips the loop. Within a section, a repeated order id keeps
                // the last object.
                if(summary.advance_pending.orders != null) for(Order order : summary.advance_pending.orders) {
                    order.order_category = ADVANCE_PENDING;
                    advancePendingOrders.put(order.id, order);
                }
                // Example: a summary with no advance_pending section leaves advancePendingOrders
                // empty while advancePendingAmount keeps the value from the previous call.
                advancePendingAmount = summary.advance_pending.amount_pending;
            }
            if(summary.advance_paid != null) {
                ZinkaLog.info(TAG, "Setting " + ADVANCE_PAID_KEY);
                if(summary.advance_paid.orders != null) for(Order order : summary.advance_paid.orders) {
                    order.order_category = ADVANCE_PAID;
                    advancePaidOrders.put(order.id, order);
                }
                // This section reads amount_paid, while the two pending sections read
                // amount_pending and the total section reads total_paid.
                advancePaidAmount = summary.advance_paid.amount_paid;
            }
            if(summary.settlement_pending != null) {
                ZinkaLog.info(TAG, "Setting " + SETTLEMENT_PENDING_KEY);
                if(summary.settlement_pending.orders != null) for(Order order : summary.settlement_pending.orders) {
                    order.order_category = SETTLE_PENDING;
                    settlementPendingOrders.put(order.id, order);
                }
                settlementPendingAmount = summary.settlement_pending.amount_pending;
            }
            if(summary.total_order_detail != null) {
                ZinkaLog.info(TAG, "Setting " + TOTAL_ORDERS_KEY);
                if(summary.total_order_detail.orders != null) for(Order order : summary.total_order_detail.orders) {
                    order.order_category = TOTAL;
                    totalOrders.put(order.id, order);
                }
                totalPaidAmount = summary.total_order_detail.total_paid;
            }
        }
        notifyOrdersChanged();
    }

    /**
     * Adds to the map without clearing it, so an existing id is replaced in place. A null array
     * logs and returns without notifying.
     */
    public void setTransactions(Transaction[] trans) {
        if(trans == null) {
            ZinkaLog.error(TAG, "transactions list is null");
        } else {
            for(Transaction tran : trans) {
                transactions.put(tran.id, tran);
            }
            // Transaction changes are reported through onOrdersChanged, because the listener
            // interface has no separate callback for them.
            notifyOrdersChanged();
        }
    }


    public void startFetchService(Context context) {
        context.startService(new Intent(context, GetOrderPaymentsService.class));
    }

    public void stopFetchService(Context context) {
        context.stopService(new Intent(context, GetOrderPaymentsService.class));
    }

    /**
     * Listeners are not notified, and currentAmount keeps its value.
     */
    public void clearOrders() {
        advancePaidOrders.clear();
        advancePendingOrders.clear();
        settlementPendingOrders.clear();
        totalOrders.clear();
        currentOrders.clear();
        transactions.clear();
        totalPaidAmount = "0.00";
        settlementPendingAmount = "0.00";
        advancePendingAmount = "0.00";
        advancePaidAmount =  "0.00";
    }

    private void notifyStatusChanged() {
        // A Collections.synchronizedList must be locked while iterating, or a concurrent add or
        // remove can throw ConcurrentModificationException.
        synchronized (listeners) {
            for(OrderPaymentProvider$OrderChangeListener orderChangeListener : listeners) {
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
            for(OrderPaymentProvider$OrderChangeListener orderChangeListener : listeners) {
                orderChangeListener.onOrdersChanged();
            }
        }
    }

    public void addListener(OrderPaymentProvider$OrderChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OrderPaymentProvider$OrderChangeListener listener) {
        listeners.remove(listener);
    }

    public OrderPaymentProvider$GetPaymentServiceStatus getStatus() {
        return status;
    }

    /**
     * Listeners are notified even when the new status equals the old one.
     */
    public void setStatus(OrderPaymentProvider$GetPaymentServiceStatus status) {
        this.status = status;
        notifyStatusChanged();
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public void setCurrentScreen(int currentScreen) {
        this.currentScreen = currentScreen;
    }

    public int getCurrentCategory() {
        return currentCategory;
    }

    /**
     * Example: setCurrentCategory(3) makes currentOrders the settlementPendingOrders map itself
     * and sets currentAmount to settlementPendingAmount. Any value other than 1 to 4 only updates
     * currentCategory and leaves the current view unchanged.
     */
    public void setCurrentCategory(int currentCategory) {
        ZinkaLog.info(TAG, "setCurrentOrders : " + currentCategory);
        this.currentCategory = currentCategory;
        switch (currentCategory) {
            case ADVANCE_PENDING:
                currentOrders = advancePendingOrders;
                currentAmount = advancePendingAmount;
                break;
            case ADVANCE_PAID:
                currentOrders = advancePaidOrders;
                currentAmount = advancePaidAmount;
                break;
            case SETTLE_PENDING:
                currentOrders = settlementPendingOrders;
                currentAmount = settlementPendingAmount;
                break;
            case TOTAL:
                currentOrders = totalOrders;
                currentAmount = totalPaidAmount;
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new array in map order. Changing the array does not change the map.
     */
    public Order[] getCurrentOrders() {
		return currentOrders != null ? currentOrders.values().toArray(new Order[currentOrders.size()]) : null;
    }
    
    public Transaction[] getTransactions() {
    	// Returns transactions in the order their ids were first added.
    	return transactions != null ? transactions.values().toArray(new Transaction[transactions.size()]) : null;
    }
}
