package com.soldania.sme.payment;

import android.content.DialogInterface;

// "Try again" button of the error dialog: refetches the payment data.
class PaymentLandingFragment$1 implements DialogInterface.OnClickListener {
	final PaymentLandingFragment fragment;

	PaymentLandingFragment$1(PaymentLandingFragment paymentlandingfragment) {
		fragment = paymentlandingfragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 // This does nothing while the fragment is not visible, so a tap may not refetch.
		 fragment.refreshMetaData();
	}
}
