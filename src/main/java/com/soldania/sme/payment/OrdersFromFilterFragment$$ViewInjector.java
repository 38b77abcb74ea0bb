/*
 * ButterKnife binder: inject looks up the required location_list view in the source, casts it and
 * assigns it to the fragment's list field, and reset sets that field back to null.
 */
package com.soldania.sme.payment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.soldania.sme.R;

// Binds the location list of the inflated layout to the fragment.
public class OrdersFromFilterFragment$$ViewInjector<T extends OrdersFromFilterFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // The view is required, so a layout without this id fails the binding.
    view = finder.findRequiredView(source, R.id.location_list, "field 'mLocationList'");
    target.locationList = finder.castView(view, R.id.location_list, "field 'mLocationList'");
  }

  @Override public void reset(T target) {
    target.locationList = null;
  }
}
