package com.soldania.sme.enquiry;

import com.soldania.sme.util.ZinkaLog;

class EnquireFragment$23$4 implements Runnable {
    final EnquireFragment$23 parent;

    EnquireFragment$23$4(EnquireFragment$23 enquireFragment_23) {
        this.parent = enquireFragment_23;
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
