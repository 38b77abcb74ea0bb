/*
 * ButterKnife injector for LegalActivity.ViewHolder. inject finds the icon and text views by id in
 * a row view and stores them in the holder, and fails if either is missing. reset clears both
 * fields.
 */
package com.soldania.sme.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.soldania.sme.R;

public class LegalActivity$ViewHolder$$ViewInjector<T extends LegalActivity.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_icon, "field 'itemIcon'");
    target.icon = finder.castView(view, R.id.item_icon, "field 'itemIcon'");
    view = finder.findRequiredView(source, R.id.itemText, "field 'itemText'");
    target.text = finder.castView(view, R.id.itemText, "field 'itemText'");
  }

  @Override public void reset(T target) {
    target.icon = null;
    target.text = null;
  }
}
