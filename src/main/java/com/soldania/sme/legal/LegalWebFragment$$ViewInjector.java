/*
 * Binds the web fragment's webView and errorView fields to the web_view and error_loading views in
 * its inflated layout. Both views are required, and reset nulls the two fields so the fragment
 * stops holding those views.
 */
package com.soldania.sme.legal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.soldania.sme.R;

public class LegalWebFragment$$ViewInjector<T extends com.soldania.sme.legal.LegalWebFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.error_loading, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error_loading, "field 'errorView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
    target.errorView = null;
  }
}
