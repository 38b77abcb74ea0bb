/*
 * Volley error listener for the enquiry request. It logs the error, closes the progress dialog
 * while the fragment is visible and tells the user the request failed.
 */
package com.soldania.sme.enquiry;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.R;
import com.soldania.sme.util.ZinkaLog;

class EnquiryErrorListener implements Response.ErrorListener {
    final EnquireFragment fragment;

    EnquiryErrorListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ZinkaLog.error(EnquireFragment.LOG_TAG, "ERROR Enquire" + error);
        // The dialog is dismissed only when visible, but the toast always shows, with the Volley
        // error text appended.
        if (fragment.isVisible()) {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
        }
        // The toast's context is fragment.landingActivity, read from a field, so the toast does
        // not depend on the fragment being attached.
        Toast.makeText(fragment.landingActivity, fragment.getString(R.string.enquiry_request_fail) + "\n" + error, Toast.LENGTH_LONG).show();
    }
}
