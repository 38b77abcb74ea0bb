/*
 * ButterKnife binder for the landing fragment: inject looks up the required tab strip and pager
 * views by id and casts each to its field's type, and reset nulls both fields.
 */
package com.soldania.sme.payment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.soldania.sme.R;

// Binds the tab strip and the pager of the inflated layout to the fragment.
public class PaymentLandingFragment$$ViewInjector<T extends PaymentLandingFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.paymentLanding_sliding_tabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.paymentLanding_sliding_tabs, "field 'slidingTabLayout'");
    // onStart and refreshUI use both fields, so this binding must run in onCreateView before them.
    view = finder.findRequiredView(source, R.id.paymentLanding_viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.paymentLanding_viewPager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    target.slidingTabLayout = null;
    target.viewPager = null;
  }
}
