package com.soldania.sme.payment;

import android.content.DialogInterface;

// "Cancel" button of the error dialog: informs the listener.
class PaymentLandingFragment$2 implements DialogInterface.OnClickListener {
	final PaymentLandingFragment fragment;

	PaymentLandingFragment$2(PaymentLandingFragment paymentlandingfragment) {
		fragment = paymentlandingfragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This does nothing after onDetach, because the listener is cleared there.
		fragment.notifyListenerCancelled();
	}
}
