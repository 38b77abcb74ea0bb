/*
 * Mirrors the free-text product field into enquiry preferences under OTHER_PROD_TYPE as the user
 * types. Only onTextChanged acts, and the before and after callbacks are empty. The fragment's
 * enquirePrefs and otherProductInput must exist before any text changes.
 */
package com.soldania.sme.enquiry;

import android.text.Editable;
import android.text.TextWatcher;

class OtherProductWatcher implements TextWatcher {
    final EnquireFragment fragment;

    OtherProductWatcher(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Copies the other-product text into OTHER_PROD_TYPE on every change. An empty field stores
     * null, which removes the key instead of keeping "".
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() != 0) {
            // The stored text is read from otherProductInput, not from charSequence, so this
            // watcher relies on being attached to that same field.
            this.fragment.enquirePrefs.edit().putString("OTHER_PROD_TYPE", this.fragment.otherProductInput.getText().toString()).apply();
        } else {
            this.fragment.enquirePrefs.edit().putString("OTHER_PROD_TYPE", null).apply();
        }
    }

    public void afterTextChanged(Editable editable) {
    }
}
