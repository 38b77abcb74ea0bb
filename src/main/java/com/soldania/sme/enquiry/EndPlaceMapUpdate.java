/*
 * Runnable held by a SelectedPlaceUpdate; it reaches the fragment through that parent and redraws
 * the map for the end place.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.util.ZinkaLog;

class EndPlaceMapUpdate implements Runnable {
    final SelectedPlaceUpdate parent;

    EndPlaceMapUpdate(SelectedPlaceUpdate parent) {
        this.parent = parent;
    }

    /**
     * Runs after the end coordinates arrive. updateMap gets 1 here, while the start runnable
     * passes 0.
     */
    public void run() {
        ZinkaLog.info(EnquireFragment.LOG_TAG, "Got end Lat longs updateMap");
        this.parent.fragment.updateMap(1);
    }
}
