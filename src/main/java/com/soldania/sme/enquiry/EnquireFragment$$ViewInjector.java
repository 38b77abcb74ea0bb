/*
 * Binds seventeen view fields of an EnquireFragment to widgets found by resource id, and clears
 * them again. ButterKnife calls inject with a Finder and a source object; for each field the
 * Finder looks up the required view, casts it to the field's widget type, and writes it into the
 * target. reset sets the same seventeen fields to null, so inject must come before any use of the
 * fields, and reset undoes it.
 */
package com.soldania.sme.enquiry;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldania.sme.R;

/**
 * The bound type T is EnquireFragment or a subclass, so every assignment writes to fields that
 * EnquireFragment declares.
 */
public class EnquireFragment$$ViewInjector<T extends EnquireFragment> implements ButterKnife.Injector<T> {
  /**
   * Assignments run one at a time in source order. If a lookup or cast throws partway through, the
   * fields bound before it stay set and the rest keep their old values.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails instead of returning null when the id is absent, and castView fails
    // on a type mismatch. The quoted text is only the label used in that error message.
    target.distanceView = (TextView) finder.castView(finder.findRequiredView(source, R.id.distance_tv, "field 'distanceTv'"), R.id.distance_tv, "field 'distanceTv'");
    target.truckCountGroup = (RadioGroup) finder.castView(finder.findRequiredView(source, R.id.no_trucks, "field 'noOfTrucksRadioGroup'"), R.id.no_trucks, "field 'noOfTrucksRadioGroup'");
    target.truckCountInput = (EditText) finder.castView(finder.findRequiredView(source, R.id.no_trucks_edit_text, "field 'noTrucksEditText'"), R.id.no_trucks_edit_text, "field 'noTrucksEditText'");
    target.otherProductInput = (EditText) finder.castView(finder.findRequiredView(source, R.id.other_product_text, "field 'otherProductText'"), R.id.other_product_text, "field 'otherProductText'");
    target.shipDateGroup = (RadioGroup) finder.castView(finder.findRequiredView(source, R.id.date, "field 'dateRadioGroup'"), R.id.date, "field 'dateRadioGroup'");
    target.shipDateInput = (EditText) finder.castView(finder.findRequiredView(source, R.id.shipment_time, "field 'time'"), R.id.shipment_time, "field 'time'");
    target.bodyTypeLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.enquireBodyTypeHeader, "field 'bodyTypeHeader'"), R.id.enquireBodyTypeHeader, "field 'bodyTypeHeader'");
    target.bodyTypeSpinner = (Spinner) finder.castView(finder.findRequiredView(source, R.id.enquireBodyType, "field 'bodyTypeSpinner'"), R.id.enquireBodyType, "field 'bodyTypeSpinner'");
    // date_today and date_tomorrow are bound as separate RadioButtons in addition to the enclosing
    // shipDateGroup RadioGroup, giving the fragment direct handles on those two options.
    target.firstRadio = (RadioButton) finder.castView(finder.findRequiredView(source, R.id.date_today, "field 'dateToday'"), R.id.date_today, "field 'dateToday'");
    target.secondRadio = (RadioButton) finder.castView(finder.findRequiredView(source, R.id.date_tomorrow, "field 'dateTomorrow'"), R.id.date_tomorrow, "field 'dateTomorrow'");
    target.startProgress = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.start_location_progress, "field 'startLocationProgress'"), R.id.start_location_progress, "field 'startLocationProgress'");
    target.endProgress = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.end_location_progress, "field 'endLocationProgress'"), R.id.end_location_progress, "field 'endLocationProgress'");
    target.startLocationInput = (AutoCompleteTextView) finder.castView(finder.findRequiredView(source, R.id.enquireStartLoc, "field 'startLoc'"), R.id.enquireStartLoc, "field 'startLoc'");
    target.endLocationInput = (AutoCompleteTextView) finder.castView(finder.findRequiredView(source, R.id.enquireEndLoc, "field 'endLoc'"), R.id.enquireEndLoc, "field 'endLoc'");
    target.productSpinner = (Spinner) finder.castView(finder.findRequiredView(source, R.id.enquireProdType, "field 'prodTypeSpinner'"), R.id.enquireProdType, "field 'prodTypeSpinner'");
    target.truckTypeSpinner = (Spinner) finder.castView(finder.findRequiredView(source, R.id.enquireTruckType, "field 'truckTypeSpinner'"), R.id.enquireTruckType, "field 'truckTypeSpinner'");
    // The submit button is bound last, so any failure above leaves it unassigned.
    target.submitButton = (Button) finder.castView(finder.findRequiredView(source, R.id.enquire_submit, "field 'enquireSubmit'"), R.id.enquire_submit, "field 'enquireSubmit'");
  }

  /**
   * Clears exactly the fields inject sets, so a field added to inject must also be nulled here, or
   * it keeps its old view reference after reset.
   */
  @Override public void reset(T target) {
    target.distanceView = null;
    target.truckCountGroup = null;
    target.truckCountInput = null;
    target.otherProductInput = null;
    target.shipDateGroup = null;
    target.shipDateInput = null;
    target.bodyTypeLayout = null;
    target.bodyTypeSpinner = null;
    target.firstRadio = null;
    target.secondRadio = null;
    target.startProgress = null;
    target.endProgress = null;
    target.startLocationInput = null;
    target.endLocationInput = null;
    target.productSpinner = null;
    target.truckTypeSpinner = null;
    target.submitButton = null;
  }
}
