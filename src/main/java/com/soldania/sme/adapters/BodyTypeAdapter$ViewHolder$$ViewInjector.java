/*
 * Binds the view with id spinner_text inside a source to the spinnerItem field of a
 * BodyTypeAdapter$ViewHolder. findRequiredView fails when that id is absent, and reset sets the
 * field back to null.
 */
package com.soldania.sme.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.soldania.sme.R;

public class BodyTypeAdapter$ViewHolder$$ViewInjector<T extends BodyTypeAdapter$ViewHolder>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(final Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.spinner_text, "field 'spinnerItem'");
		target.spinnerItem = finder.castView(view, R.id.spinner_text, "field 'spinnerItem'");
	}

	public void reset(T target) {
		target.spinnerItem = null;
	}
}
