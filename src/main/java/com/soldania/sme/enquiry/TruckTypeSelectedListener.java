/*
 * Reacts to the truck type spinner. Each pick stores the chosen type's id in EnquireFragment's
 * enquiry preferences and shows or hides that fragment's body type row, so the stored values and
 * the visible form stay in step.
 */
package com.soldania.sme.enquiry;

import android.view.View;
import android.widget.AdapterView;

import com.soldania.sme.dto.TruckType;
import com.soldania.sme.util.ZinkaLog;

class TruckTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final EnquireFragment fragment;

    TruckTypeSelectedListener(EnquireFragment enquireFragment) {
        this.fragment = enquireFragment;
    }

    /**
     * Saves the truck type id under TRUCK_TYPE. Choosing a container hides the body type row and
     * removes BODY_TYPE, so no stale body type stays stored; other types show the row again.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position maps to the adapter's entry. A null result leaves both the preferences and
        // the row untouched.
        TruckType truckType = this.fragment.truckTypeAdapter.getTruckType(position);
        if (truckType != null) {
            this.fragment.enquirePrefs.edit().putString("TRUCK_TYPE", String.valueOf(truckType.id)).apply();
            ZinkaLog.info(EnquireFragment.LOG_TAG, "Selected Truck: " + truckType.truck_type);
            // containers have no body type to choose
            if (truckType.is_container == 1) {
                this.fragment.bodyTypeLayout.setVisibility(View.GONE);
                this.fragment.enquirePrefs.edit().putString("BODY_TYPE", null).apply();
                return;
            }
            this.fragment.bodyTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With nothing selected, the last stored TRUCK_TYPE and BODY_TYPE stay as they are.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
