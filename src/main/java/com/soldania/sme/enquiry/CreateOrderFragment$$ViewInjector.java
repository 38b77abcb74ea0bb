/*
 * Binds the eight view fields of a CreateOrderFragment to views in its layout by resource id, and
 * clears them again. inject looks up each id in the given source, fails if a view is absent, and
 * casts it to the field's type. reset sets the same fields to null so the fragment no longer holds
 * those views.
 */
package com.soldania.sme.enquiry;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.soldania.sme.R;

// Generated code from Butter Knife. Do not modify!
public class CreateOrderFragment$$ViewInjector<T extends CreateOrderFragment> implements Injector<T> {
  /**
   * Each pair of calls finds the view with the given id inside source and assigns it to the
   * matching target field. The quoted field name is used only in the error raised when the view is
   * missing or has the wrong type.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pick_warehouse, "field 'mPickWarehouseBtn'");
    target.mPickWarehouseBtn = finder.castView(view, R.id.pick_warehouse, "field 'mPickWarehouseBtn'");
    view = finder.findRequiredView(source, R.id.drop_warehouse, "field 'mDropWarehouse'");
    target.mDropWarehouse = finder.castView(view, R.id.drop_warehouse, "field 'mDropWarehouse'");
    view = finder.findRequiredView(source, R.id.distance_tv, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.distance_tv, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.start_location, "field 'startLoc'");
    target.startLoc = finder.castView(view, R.id.start_location, "field 'startLoc'");
    view = finder.findRequiredView(source, R.id.end_location, "field 'endLoc'");
    target.endLoc = finder.castView(view, R.id.end_location, "field 'endLoc'");
    view = finder.findRequiredView(source, R.id.mode_of_payment, "field 'mPaymentModeRadioGroup'");
    target.mPaymentModeRadioGroup = finder.castView(view, R.id.mode_of_payment, "field 'mPaymentModeRadioGroup'");
    view = finder.findRequiredView(source, R.id.mode_of_payment_tv, "field 'modeOfPaymentTv'");
    target.modeOfPaymentTv = finder.castView(view, R.id.mode_of_payment_tv, "field 'modeOfPaymentTv'");
    view = finder.findRequiredView(source, R.id.enquiryDiscount, "field 'mEnquiryDiscount'");
    target.mEnquiryDiscount = finder.castView(view, R.id.enquiryDiscount, "field 'mEnquiryDiscount'");
  }

  /**
   * This must null exactly the fields that inject sets, so a binding added to inject needs a
   * matching line here.
   */
  @Override public void reset(T target) {
    target.mPickWarehouseBtn = null;
    target.mDropWarehouse = null;
    target.mDistance = null;
    target.startLoc = null;
    target.endLoc = null;
    target.mPaymentModeRadioGroup = null;
    target.modeOfPaymentTv = null;
    target.mEnquiryDiscount = null;
  }
}
