/*
 * Binds the five view fields of an OrderPaymentFragment to views found by id in the given source,
 * and sets them back to null on reset.
 */
package com.soldania.sme.payment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.soldania.sme.R;

public class OrderPaymentFragment$$ViewInjector<T extends OrderPaymentFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // field in that error; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.orders_listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.orders_listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.orders_empty, "field 'noOrders'");
    target.noOrders = finder.castView(view, R.id.orders_empty, "field 'noOrders'");
    view = finder.findRequiredView(source, R.id.order_payment_filters, "field 'filterLayout'");
    target.filterLayout = finder.castView(view, R.id.order_payment_filters, "field 'filterLayout'");
    view = finder.findRequiredView(source, R.id.truckAssignment_dynamicFilterText, "field 'dynamicLayout'");
    target.dynamicLayout = finder.castView(view, R.id.truckAssignment_dynamicFilterText, "field 'dynamicLayout'");
    view = finder.findRequiredView(source, R.id.filters_cancel_all, "field 'cancelAll'");
    target.cancelAll = finder.castView(view, R.id.filters_cancel_all, "field 'cancelAll'");
  }

  /**
   * Clears every bound field so the fragment keeps no references to views from a layout that is
   * gone.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.noOrders = null;
    target.filterLayout = null;
    target.dynamicLayout = null;
    target.cancelAll = null;
  }
}
