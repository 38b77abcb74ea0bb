/*
 * Binds the payment transactions fragment's list view and error text by resource id through
 * ButterKnife's Finder, and clears both fields again on reset.
 */
package com.soldania.sme.payment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.soldania.sme.R;

public class PaymentTransactionFragment$$ViewInjector<T extends PaymentTransactionFragment> implements Injector<T> {

    @Override
    public void inject(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView looks the view up in the source, and castView narrows it to the field's
        // type. The quoted description is what ButterKnife reports if the view is missing or of
        // the wrong type.
        view = (View) finder.findRequiredView(source, R.id.transaction_list, "field 'mTransactionsList'");
        target.transactionsList = (ListView) finder.castView(view, R.id.transaction_list, "field 'mTransactionsList'");

        view = (View) finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'");
        target.errorText = (TextView) finder.castView(view, R.id.error_text, "field 'mErrorText'");

    }

    /**
     * Nulling both fields drops the fragment's references to the views it was injected with.
     */
    public void reset(T target) {
        target.transactionsList = null;
        target.errorText = null;

    }
}
