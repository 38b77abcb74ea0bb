/*
 * Binds the android.R.id.text1 view inside a source to the holderPlace field of a
 * PlacesAutoCompleteAdapter$ViewHolder. findRequiredView fails when that id is absent, and reset
 * sets the field back to null.
 */
package com.soldania.sme.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class PlacesAutoCompleteAdapter$ViewHolder$$ViewInjector<T extends PlacesAutoCompleteAdapter$ViewHolder>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(final Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, android.R.id.text1, "field 'holderPlace'");
		target.holderPlace = finder.castView(view, android.R.id.text1, "field 'holderPlace'");
	}

	public void reset(T target) {
		target.holderPlace = null;
	}
}
