/*
 * Keeps the typed truck count and the radio choices from both being active while the user edits
 * the count field. Each edit detaches the fragment's checkedChangeListener and clears the radio
 * check. A typed count then disables every radio button and stores the number under NO_TRUCK,
 * while an empty field re-enables them and stores 0. The listener is attached again once the text
 * settles. The watcher and the radio listener both write NO_TRUCK, so whichever acted last decides
 * the stored value.
 */
package com.soldania.sme.enquiry;

import android.text.Editable;
import android.text.TextWatcher;

class TruckCountWatcher implements TextWatcher {
    final EnquireFragment fragment;

    TruckCountWatcher(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Detaches the radio listener during the edit, so that clearCheck below does not fire
     * checkedChangeListener. afterTextChanged attaches it again.
     */
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.fragment.truckCountGroup.setOnCheckedChangeListener(null);
    }

    /**
     * A typed count disables the radio choices and stores the parsed number as NO_TRUCK; typing
     * "12" stores 12, and a count too large for an int leaves NO_TRUCK as it was. An empty field
     * re-enables the choices and stores 0.
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.fragment.truckCountGroup.clearCheck();
        int index;
        if (charSequence.length() != 0) {
            this.fragment.truckCountGroup.setSelected(false);
            for (index = 0; index < this.fragment.truckCountGroup.getChildCount(); index++) {
                this.fragment.truckCountGroup.getChildAt(index).setEnabled(false);
                try {
                    // The put runs once per radio child with the same parsed value, so a group
                    // with no children stores nothing; the empty-field branch below behaves the
                    // same way with 0.
                    this.fragment.enquirePrefs.edit().putInt("NO_TRUCK", Integer.parseInt(this.fragment.truckCountInput.getText().toString())).apply();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        for (index = 0; index < this.fragment.truckCountGroup.getChildCount(); index++) {
            this.fragment.truckCountGroup.getChildAt(index).setEnabled(true);
            this.fragment.enquirePrefs.edit().putInt("NO_TRUCK", 0).apply();
        }
    }

    public void afterTextChanged(Editable editable) {
        this.fragment.truckCountGroup.setOnCheckedChangeListener(this.fragment.checkedChangeListener);
    }
}
