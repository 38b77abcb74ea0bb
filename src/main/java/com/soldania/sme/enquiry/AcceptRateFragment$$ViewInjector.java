/*
 * Binds each view of the accept-rate dialog layout to its field on an AcceptRateFragment, and
 * later clears those fields again. inject runs with the inflated dialog view as source. For each
 * resource id it looks the view up through the Finder, casts it to the field's declared type and
 * stores it, so every view field the fragment reads in onStart is set once inject returns. reset
 * nulls exactly the 31 fields that inject sets, so the views can be released while the fragment
 * object lives on. The fields are written directly, which works because the fragment declares them
 * package-private in this same package.
 */
package com.soldania.sme.enquiry;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.soldania.sme.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class AcceptRateFragment$$ViewInjector<T extends AcceptRateFragment> implements Injector<T> {
  /**
   * The lookups run in a fixed order and stop at the first failure. findRequiredView throws when
   * the id is not found under source, so a layout that lacks any one of these ids leaves every
   * field after it unset. The quoted third argument only labels the field in that error message.
   * Several labels differ from the field names, such as 'startTV' for startLocationView, so match
   * an error to a field by its resource id, not by its label.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair of lines overwrites it before the cast.
    View view;
    view = finder.findRequiredView(source, R.id.accept_rate_srclocation, "field 'startTV'");
    // castView returns the view typed as the field it is assigned to, here TextView. If the layout
    // defines this id on a view of another class, the assignment throws ClassCastException.
    target.startLocationView = finder.castView(view, R.id.accept_rate_srclocation, "field 'startTV'");
    view = finder.findRequiredView(source, R.id.accept_rate_dstlocation, "field 'endTV'");
    target.endLocationView = finder.castView(view, R.id.accept_rate_dstlocation, "field 'endTV'");
    view = finder.findRequiredView(source, R.id.accept_rate_rateValue, "field 'rateTV'");
    target.rateView = finder.castView(view, R.id.accept_rate_rateValue, "field 'rateTV'");
    view = finder.findRequiredView(source, R.id.accept_rate_material, "field 'prodTV'");
    target.productView = finder.castView(view, R.id.accept_rate_material, "field 'prodTV'");
    view = finder.findRequiredView(source, R.id.accept_rate_truck_type, "field 'truckTV'");
    target.truckTypeView = finder.castView(view, R.id.accept_rate_truck_type, "field 'truckTV'");
    view = finder.findRequiredView(source, R.id.accept_rate_date, "field 'dateTV'");
    target.dateView = finder.castView(view, R.id.accept_rate_date, "field 'dateTV'");
    view = finder.findRequiredView(source, R.id.accept_rate_time, "field 'timeTv'");
    target.timeView = finder.castView(view, R.id.accept_rate_time, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.accept_rate_rejectBtn, "field 'reject'");
    target.rejectButton = finder.castView(view, R.id.accept_rate_rejectBtn, "field 'reject'");
    view = finder.findRequiredView(source, R.id.accept_rate_laterBtn, "field 'later'");
    target.laterButton = finder.castView(view, R.id.accept_rate_laterBtn, "field 'later'");
    view = finder.findRequiredView(source, R.id.accept_rate_acceptBtn, "field 'accept'");
    target.acceptButton = finder.castView(view, R.id.accept_rate_acceptBtn, "field 'accept'");
    // These are bound together with the accept views. The fragment switches between the two groups
    // by visibility, so both groups must be present in this one layout.
    view = finder.findRequiredView(source, R.id.reject_reason_list, "field 'rejectReasonList'");
    target.rejectReasonList = finder.castView(view, R.id.reject_reason_list, "field 'rejectReasonList'");
    view = finder.findRequiredView(source, R.id.reject_reason_header, "field 'rejectHeader'");
    target.rejectHeader = finder.castView(view, R.id.reject_reason_header, "field 'rejectHeader'");
    view = finder.findRequiredView(source, R.id.accept_rate_progress, "field 'progressbar'");
    target.progressBar = finder.castView(view, R.id.accept_rate_progress, "field 'progressbar'");
    // This is a second progress bar, separate from accept_rate_progress. The fragment shows this
    // one only while a coupon request runs, and the other one while a rejection is being sent.
    view = finder.findRequiredView(source, R.id.accept_rate_coupon_progress, "field 'couponProgressbar'");
    target.couponProgressBar = finder.castView(view, R.id.accept_rate_coupon_progress, "field 'couponProgressbar'");
    view = finder.findRequiredView(source, R.id.accept_rate_info_header, "field 'acceptHeader'");
    target.acceptHeader = finder.castView(view, R.id.accept_rate_info_header, "field 'acceptHeader'");
    view = finder.findRequiredView(source, R.id.accept_submit_header, "field 'submitHeader'");
    target.submitHeader = finder.castView(view, R.id.accept_submit_header, "field 'submitHeader'");
    view = finder.findRequiredView(source, R.id.accept_rate_submit, "field 'submit'");
    target.submitButton = finder.castView(view, R.id.accept_rate_submit, "field 'submit'");
    view = finder.findRequiredView(source, R.id.accept_rate_back, "field 'back'");
    target.backButton = finder.castView(view, R.id.accept_rate_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.accept_button_header, "field 'acceptButtonHeader'");
    target.acceptButtonHeader = finder.castView(view, R.id.accept_button_header, "field 'acceptButtonHeader'");
    view = finder.findRequiredView(source, R.id.accept_rate_srclocation_sub, "field 'sourceCity'");
    target.sourceCityView = finder.castView(view, R.id.accept_rate_srclocation_sub, "field 'sourceCity'");
    view = finder.findRequiredView(source, R.id.accept_rate_dstlocation_sub, "field 'destinationCity'");
    target.destinationCityView = finder.castView(view, R.id.accept_rate_dstlocation_sub, "field 'destinationCity'");
    // This is the free-text reason field, which the fragment shows only when the fifth reject
    // reason is chosen.
    view= finder.findRequiredView(source, R.id.reject_reason_other,"field 'otherRejectReason'");
    target.otherRejectReasonInput=finder.castView(view,R.id.reject_reason_other,"field 'otherRejectReason'");
    view = finder.findRequiredView(source, R.id.accept_rate_Discount,"field 'discountLayout'");
    target.discountLayout=finder.castView(view,R.id.accept_rate_Discount,"field 'discountLayout'");
    // These bind the coupon input and the apply view after it. The fragment switches applyView's
    // label between apply and clear, and compares the label text to decide what a click does.
    view= finder.findRequiredView(source, R.id.final_rate_coupon_code,"field 'couponCode'");
    target.couponCodeInput=finder.castView(view,R.id.final_rate_coupon_code,"field 'couponCode'");
    view = finder.findRequiredView(source, R.id.final_rate_apply,"field 'apply'");
    target.applyView = finder.castView(view,R.id.final_rate_apply,"field 'apply'");
    view = finder.findRequiredView(source, R.id.final_rate_congrats,"field 'congratsMsg'");
    target.congratsMessage = finder.castView(view,R.id.final_rate_congrats,"field 'congratsMsg'");
    view = finder.findRequiredView(source, R.id.final_rate_congrats_header,"field 'congratsHeader'");
    target.congratsHeader = finder.castView(view,R.id.final_rate_congrats_header,"field 'congratsHeader'");
    view = finder.findRequiredView(source, R.id.final_rate_coupon_error,"field 'couponError'");
    target.couponErrorView =finder.castView(view,R.id.final_rate_coupon_error,"field 'couponError'");
    view = finder.findRequiredView(source, R.id.final_rate_final_rate,"field 'discountedRate'");
    target.discountedRateView = finder.castView(view,R.id.final_rate_final_rate,"field 'discountedRate'");
    view = finder.findRequiredView(source, R.id.final_rate_discount_header,"field 'discountedHeader'");
    target.discountedHeader = finder.castView(view,R.id.final_rate_discount_header,"field 'discountedHeader'");
    view = finder.findRequiredView(source, R.id.payment_terms,"field 'mPaymentTerms'");
    target.paymentTermsView = finder.castView(view,R.id.payment_terms,"field 'mPaymentTerms'");
  }

  /**
   * This is the counterpart to inject: it nulls the same 31 fields so that no view is held once
   * the layout is gone. A field added to inject must be cleared here too. After this call the
   * fragment's view fields stay null until inject runs again.
   */
  @Override public void reset(T target) {
    target.startLocationView = null;
    target.endLocationView = null;
    target.rateView = null;
    target.productView = null;
    target.truckTypeView = null;
    target.dateView = null;
    target.timeView = null;
    target.rejectButton = null;
    target.laterButton = null;
    target.acceptButton = null;
    target.rejectReasonList = null;
    target.rejectHeader = null;
    target.progressBar = null;
    target.couponProgressBar = null;
    target.acceptHeader = null;
    target.submitHeader = null;
    target.submitButton = null;
    target.backButton = null;
    target.acceptButtonHeader = null;
    target.sourceCityView = null;
    target.destinationCityView = null;
    target.otherRejectReasonInput=null;
    target.discountLayout=null;
    target.couponCodeInput=null;
    target.applyView=null;
    target.congratsMessage = null;
    target.congratsHeader = null;
    target.couponErrorView = null;
    target.discountedRateView=null;
    target.discountedHeader=null;
    target.paymentTermsView = null;
  }
}
