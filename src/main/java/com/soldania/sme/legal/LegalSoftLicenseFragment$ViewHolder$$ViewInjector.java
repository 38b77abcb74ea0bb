/*
 * Binds a license row holder's two text fields to the license_name and license_text views of one
 * inflated row. Each lookup must find its view or fail with a message naming the field, and reset
 * nulls both references so the holder stops pointing at the row's views.
 */
package com.soldania.sme.legal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.soldania.sme.R;

public class LegalSoftLicenseFragment$ViewHolder$$ViewInjector<T extends com.soldania.sme.legal.LegalSoftLicenseFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.license_name, "field 'licenseName'");
    target.licenseName = finder.castView(view, R.id.license_name, "field 'licenseName'");
    view = finder.findRequiredView(source, R.id.license_text, "field 'licenseText'");
    target.licenseText = finder.castView(view, R.id.license_text, "field 'licenseText'");
  }

  @Override public void reset(T target) {
    target.licenseName = null;
    target.licenseText = null;
  }
}
