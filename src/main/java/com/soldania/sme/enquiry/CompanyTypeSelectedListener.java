/*
 * Spinner listener for the company type field that shows or hides a text field for a typed company
 * type. It looks positions up in its own adapter reference, not through the fragment, and stores
 * nothing itself.
 */
package com.soldania.sme.enquiry;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AdapterView;

import com.soldania.sme.adapters.CompanyTypeAdapter;
import com.soldania.sme.dto.CompanyType;
import com.soldania.sme.util.ZinkaLog;

class CompanyTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final EnquireFragment fragment;
    /**
     * Must be the adapter behind the spinner, or positions and getCount would refer to a different
     * list.
     */
    final CompanyTypeAdapter companyTypeAdapter;
    final TextInputLayout otherTypeLayout;

    CompanyTypeSelectedListener(EnquireFragment enquireFragment, CompanyTypeAdapter companyTypeAdapter, TextInputLayout textInputLayout) {
        this.fragment = enquireFragment;
        this.companyTypeAdapter = companyTypeAdapter;
        this.otherTypeLayout = textInputLayout;
    }

    /**
     * Shows the free-text company type field only while the last spinner entry is selected, and
     * hides it for any other entry. A null company type leaves visibility unchanged. The dialog's
     * submit check uses the same last-position rule.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        CompanyType companyType = this.companyTypeAdapter.getCompanyType(position);
        if (companyType != null) {
            ZinkaLog.info(EnquireFragment.LOG_TAG, "Selected Company Type: " + companyType.value);
            // the last entry asks for a company type typed by the user
            if (position == this.companyTypeAdapter.getCount() - 1) {
                this.otherTypeLayout.setVisibility(View.VISIBLE);
            } else {
                this.otherTypeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With nothing selected, the text field keeps whatever visibility it last had.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
