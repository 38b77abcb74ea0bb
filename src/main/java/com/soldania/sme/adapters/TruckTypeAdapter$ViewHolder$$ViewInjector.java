/*
 * Binds a holder's spinnerItem to the spinner_text view found in the given source, and sets it
 * back to null on reset; findRequiredView fails if that id is absent.
 */
package com.soldania.sme.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.soldania.sme.R;

public class TruckTypeAdapter$ViewHolder$$ViewInjector<T extends TruckTypeAdapter$ViewHolder> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner_text, "field 'spinnerItem'");
    target.spinnerItem = finder.castView(view, R.id.spinner_text, "field 'spinnerItem'");
  }

  @Override public void reset(T target) {
    target.spinnerItem = null;
  }
}
