/*
 * Turns a radio button choice into a stored truck count by parsing the checked button's label and
 * writing it as NO_TRUCK.
 */
package com.soldania.sme.enquiry;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class TruckCountLabelListener implements RadioGroup.OnCheckedChangeListener {
    final EnquireFragment fragment;

    TruckCountLabelListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id comes from the group, but the button is looked up from rootView, so
        // rootView must contain that group.
        RadioButton checkedRadioButton = (RadioButton) fragment.rootView.findViewById(checkedId);
        // The button label must be a plain integer, or parseInt throws NumberFormatException.
        fragment.enquirePrefs.edit().putInt("NO_TRUCK", Integer.parseInt(checkedRadioButton.getText().toString())).apply();
    }
}
