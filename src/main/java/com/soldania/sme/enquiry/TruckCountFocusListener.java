/*
 * Hides the soft keyboard when the truck-count field loses focus, using the fragment's hosting
 * activity.
 */
package com.soldania.sme.enquiry;

import android.view.View;

import com.soldania.sme.util.Util;

class TruckCountFocusListener implements View.OnFocusChangeListener {
    final EnquireFragment fragment;

    TruckCountFocusListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus hides the keyboard; gaining focus does nothing.
        if (!hasFocus) {
            // getActivity returns null when the fragment is not attached, and that null is what
            // Util.hideKeyboard then receives.
            Util.hideKeyboard(fragment.getActivity());
        }
    }
}
