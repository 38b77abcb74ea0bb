/*
 * UI-thread task that SelectedPlaceUpdate queues after a start place is stored. It redraws the map
 * through the parent's fragment reference.
 */
package com.soldania.sme.enquiry;

import com.soldania.sme.util.ZinkaLog;

class StartPlaceMapUpdate implements Runnable {
    final SelectedPlaceUpdate parent;

    StartPlaceMapUpdate(SelectedPlaceUpdate parent) {
        this.parent = parent;
    }

    /**
     * Runs after the start coordinates arrive. updateMap gets 0 here, while the end runnable
     * passes 1.
     */
    public void run() {
        ZinkaLog.info(EnquireFragment.LOG_TAG, "Got start Lat longs updateMap");
        this.parent.fragment.updateMap(0);
    }
}
