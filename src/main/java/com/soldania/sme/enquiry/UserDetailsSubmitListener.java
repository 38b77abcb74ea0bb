/*
 * Validates the company details dialog and, once every check passes, turns its inputs into the
 * key-value map that EnquireFragment.submitEnquiry receives. The fields are read at click time, so
 * whatever the user typed last is used. An analytics event and a user property counter are
 * recorded from the same inputs before the enquiry is submitted and the dialog is dismissed.
 */
package com.soldania.sme.enquiry;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.soldania.sme.R;
import com.soldania.sme.adapters.CompanyTypeAdapter;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Submit handler of the company details dialog. It checks the fields in order and shows a toast
 * for the first problem only; the dialog stays open until every check passes.
 */
class UserDetailsSubmitListener implements View.OnClickListener {
    /**
     * All these views belong to the dialog passed in; the listener holds them only so onClick can
     * read them.
     */
    final EnquireFragment fragment;
    final CompanyTypeAdapter companyTypeAdapter;
    final EditText companyNameInput;
    final Spinner companyTypeSpinner;
    final AlertDialog dialog;
    final EditText emailInput;
    final EditText nameInput;
    final EditText otherCompanyTypeInput;
    final EditText phone1Input;
    final EditText phone2Input;

    /**
     * The argument order differs from the field order: the fourth to seventh EditTexts are other
     * company type, second phone, first phone and email. Swapping them at the call site mixes up
     * the map keys.
     */
    UserDetailsSubmitListener(EnquireFragment enquireFragment, EditText nameInput, EditText companyNameInput, Spinner companyTypeSpinner, CompanyTypeAdapter companyTypeAdapter, EditText otherCompanyTypeInput, EditText phone2Input, EditText phone1Input, EditText emailInput, AlertDialog dialog) {
        this.fragment = enquireFragment;
        this.nameInput = nameInput;
        this.companyNameInput = companyNameInput;
        this.companyTypeSpinner = companyTypeSpinner;
        this.companyTypeAdapter = companyTypeAdapter;
        this.otherCompanyTypeInput = otherCompanyTypeInput;
        this.phone2Input = phone2Input;
        this.phone1Input = phone1Input;
        this.emailInput = emailInput;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Name and company name must be non-blank after trimming.
        if (this.nameInput.getText().toString().trim().length() == 0) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.error_empty_name), Toast.LENGTH_SHORT).show();
        } else if (this.companyNameInput.getText().toString().trim().length() == 0) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.error_empty_company_name), Toast.LENGTH_SHORT).show();
        } else if (this.companyTypeSpinner.getSelectedItemPosition() == 0) {
            // Position 0 counts as no company type chosen, so the first adapter entry can never be
            // submitted.
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.error_empty_company_type), Toast.LENGTH_SHORT).show();
        } else if (this.companyTypeSpinner.getSelectedItemPosition() == this.companyTypeAdapter.getCount() - 1 && this.otherCompanyTypeInput.getText().toString().trim().isEmpty()) {
            // The last adapter position is the choice that needs the free-text type. With five
            // entries, picking position 4 and leaving that input blank or only spaces stops here.
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.error_empty_company_type2), Toast.LENGTH_SHORT).show();
        } else {
            // Phone numbers and email are sent as typed, even when empty. company_type is the
            // chosen entry's id as a string, and company_type_others is added only for the last
            // position.
            Map companyDetailsMap = new HashMap();
            // The map is raw-typed, and every value put below is a String.
            companyDetailsMap.put("name", this.nameInput.getText().toString());
            companyDetailsMap.put("alternate_phone_number", this.phone2Input.getText().toString());
            companyDetailsMap.put("phone_number", this.phone1Input.getText().toString());
            companyDetailsMap.put("company_name", this.companyNameInput.getText().toString());
            companyDetailsMap.put("email", this.emailInput.getText().toString());
            // The adapter entry at the same spinner position supplies the id, so an entry with id
            // 3 sends "3".
            companyDetailsMap.put("company_type", String.valueOf(this.companyTypeAdapter.getCompanyType(this.companyTypeSpinner.getSelectedItemPosition()).id));
            if (this.companyTypeSpinner.getSelectedItemPosition() == this.companyTypeAdapter.getCount() - 1) {
                companyDetailsMap.put("company_type_others", this.otherCompanyTypeInput.getText().toString());
            }
            // The event takes the session key, phone and id from the current user, plus the
            // current time. It is logged before submitEnquiry runs and before the dialog closes.
            EventData eventData = new EventData(this.fragment.sessionProvider.getUser().session_key, null, this.fragment.sessionProvider.getUser().mobile1, this.fragment.sessionProvider.getUser().id, Util.now());
            // Unlike the map, the event carries the company type's value rather than its id, and
            // the first phone comes before the second.
            eventData.setCompanyData(this.nameInput.getText().toString(), this.companyNameInput.getText().toString(), this.companyTypeAdapter.getCompanyType(this.companyTypeSpinner.getSelectedItemPosition()).value, this.phone1Input.getText().toString(), this.phone2Input.getText().toString(), this.emailInput.getText().toString());
            EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "CREATE ENQUIRY", "COMPANY INFO SUBMIT", eventData);
            // The counter grows by one per successful submit, not per click, because failed checks
            // end earlier.
            EventLogger.incrementUserProps("Button Click Submit Company Info", 1.0d);
            // submitEnquiry gets the map before the dialog is dismissed; the dialog views are not
            // read after this point.
            this.fragment.submitEnquiry(companyDetailsMap);
            this.dialog.dismiss();
        }
    }
}
