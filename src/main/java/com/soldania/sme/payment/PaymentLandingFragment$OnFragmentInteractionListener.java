/*
 * Callbacks the landing fragment fires on view destruction or error-dialog cancel.
 */
package com.soldania.sme.payment;

public interface PaymentLandingFragment$OnFragmentInteractionListener {

	public void onLandingDestroyed();

	public void onLandingCancelled();
}
