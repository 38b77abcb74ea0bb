/*
 * Binds the fragment's listView field to the license_list view in its inflated layout, failing
 * with the quoted field description if that view is absent, and reset clears the field again.
 */
package com.soldania.sme.legal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.soldania.sme.R;

public class LegalSoftLicenseFragment$$ViewInjector<T extends com.soldania.sme.legal.LegalSoftLicenseFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.license_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.license_list, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
