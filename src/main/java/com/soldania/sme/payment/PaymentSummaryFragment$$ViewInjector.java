/*
 * Binds the eight TextViews of the payment summary layout to the fragment's package-visible
 * fields, and clears them again. inject looks up each view by resource id in the given source,
 * casts it to TextView and assigns it to the matching field. reset sets the same eight fields to
 * null. ButterKnife finds this class by its name when the fragment calls ButterKnife.inject, so
 * the fields hold views only after that call.
 */
package com.soldania.sme.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldania.sme.R;

/**
 * View injector class for the payment summary layout
 */
public class PaymentSummaryFragment$$ViewInjector<T extends PaymentSummaryFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // One scratch variable is reused for every lookup. Each pair of calls first finds the
        // view, failing if the id is absent, then casts it. A layout that lacks an id or uses
        // another widget type therefore fails here, not later through a null field.
        View view;
        // The quoted string names the target field and is used only in the error message when the
        // lookup or cast fails.
        view = (View) finder.findRequiredView(source, R.id.adv_pending_tv, "field 'advPending'");
        target.advPending = (TextView) finder.castView(view, R.id.adv_pending_tv, "field 'advPending'");
        view = (View) finder.findRequiredView(source, R.id.adv_paid_tv, "field 'advPaid'");
        target.advPaid = (TextView) finder.castView(view, R.id.adv_paid_tv, "field 'advPaid'");
        view = (View) finder.findRequiredView(source, R.id.settle_pending_tv, "field 'settlementPending'");
        target.settlementPending = (TextView) finder.castView(view, R.id.settle_pending_tv, "field 'settlementPending'");
        view = (View) finder.findRequiredView(source, R.id.orders_completed_tv, "field 'ordersCompleted'");
        target.ordersCompleted = (TextView) finder.castView(view, R.id.orders_completed_tv, "field 'ordersCompleted'");
        view = (View) finder.findRequiredView(source, R.id.adv_pending_value_tv, "field 'advPendingValue'");
        target.advPendingValue = (TextView) finder.castView(view, R.id.adv_pending_value_tv, "field 'advPendingValue'");
        view = (View) finder.findRequiredView(source, R.id.adv_paid_value_tv, "field 'advPaidValue'");
        target.advPaidValue = (TextView) finder.castView(view, R.id.adv_paid_value_tv, "field 'advPaidValue'");
        view = (View) finder.findRequiredView(source, R.id.settlement_pending_value_tv, "field 'settlementPendingValue'");
        target.settlementPendingValue = (TextView) finder.castView(view, R.id.settlement_pending_value_tv, "field 'settlementPendingValue'");
        view = (View) finder.findRequiredView(source, R.id.orders_completed_value_tv, "field 'ordersCompletedValue'");
        target.ordersCompletedValue = (TextView) finder.castView(view, R.id.orders_completed_value_tv, "field 'ordersCompletedValue'");
    }

    /**
     * Undoes inject field by field, so any field added to inject needs a matching line here.
     */
    @Override
    public void reset(T target) {
        target.advPending = null;
        target.advPaid = null;
        target.settlementPending = null;
        target.ordersCompleted = null;
        target.advPendingValue = null;
        target.advPaidValue = null;
        target.settlementPendingValue = null;
        target.ordersCompletedValue = null;
    }
}
