package com.soldania.sme.enquiry;

import com.soldania.sme.util.ZinkaLog;

class EnquireFragment$23$2 implements Runnable {
    final EnquireFragment$23 parent;

    EnquireFragment$23$2(EnquireFragment$23 enquireFragment_23) {
        this.parent = enquireFragment_23;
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
