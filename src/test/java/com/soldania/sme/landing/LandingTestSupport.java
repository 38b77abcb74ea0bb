/*
 * Runs the metadata service as the system would for landing tests that need the fetch to happen,
 * then waits for the caller's condition.
 */
package com.soldania.sme.landing;

import android.app.Application;
import android.content.Intent;

import com.soldania.sme.TestServer;
import com.soldania.sme.service.GetMetaDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;


import static com.soldania.sme.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** What the landing tests share: ravi logged in at the stand-in server, and the system's part. */
final class LandingTestSupport {
    private LandingTestSupport() {
    }

    /** Runs the metadata fetch the app asked for, as the system does, until the condition holds. */
    static void fetchMetadata(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every service start the app has requested. Only GetMetaDataService intents are
        // run; the others are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(GetMetaDataService.class.getName())) {
                // create followed by startCommand with flags 0 and start id 1 runs onStartCommand
                // once.
                Robolectric.buildService(GetMetaDataService.class, intent).create().startCommand(0, 1);
            }
        }
        // The fetch may finish on another thread, so the condition is polled.
        waitFor(done);
    }
}
