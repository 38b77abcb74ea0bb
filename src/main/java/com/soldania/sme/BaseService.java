/*
 * Base for services that must keep running while the device would otherwise sleep. A subclass
 * calls acquireLocks once its work starts, and the partial wake lock is held until onDestroy lets
 * it go.
 */
package com.soldania.sme;

import android.app.Service;
import android.content.Context;
import android.os.PowerManager;

/**
 * A service that keeps the CPU awake, once acquireLocks is called, until it is destroyed.
 */
public abstract class BaseService extends Service {
    private PowerManager.WakeLock wakeLock;

    protected void acquireLocks() {
        // The null check makes repeated calls reuse one lock, so the single release in onDestroy
        // balances it.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
