/*
 * Spinner listener that stores the chosen truck body type in the enquiry preferences under
 * BODY_TYPE, so the choice is kept with the rest of the enquiry form.
 */
package com.soldania.sme.enquiry;

import android.view.View;
import android.widget.AdapterView;

import com.soldania.sme.dto.TruckBody;
import com.soldania.sme.util.ZinkaLog;

class BodyTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final EnquireFragment fragment;

    BodyTypeSelectedListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Saves the chosen body type id as a string under BODY_TYPE. A null entry from the adapter
     * writes nothing, so the earlier value stays.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        TruckBody truckBody = this.fragment.bodyTypeAdapter.getBodyType(position);
        if (truckBody != null) {
            this.fragment.enquirePrefs.edit().putString("BODY_TYPE", String.valueOf(truckBody.id)).apply();
            ZinkaLog.info(EnquireFragment.LOG_TAG, "Selected Body: " + truckBody.value);
        }
    }

    /**
     * Clearing the selection leaves the stored BODY_TYPE as it was.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
