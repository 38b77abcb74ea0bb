/*
 * Static helpers the order tests share: one plays the system's part by running queued service
 * starts, the other reads a row's TextView text.
 */
package com.soldania.sme.order;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.soldania.sme.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;



import static com.soldania.sme.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** What the enquiry status and orders tests share: a logged-in user and the system's part. */
final class OrdersTestSupport {
    private OrdersTestSupport() {
    }

    /** Runs the services of the given class the app has asked to start, as the system does. */
    static void runStartedServices(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains the application's queue of started-service intents: every intent is consumed, and
        // those for other classes are dropped unrun, so a later call will not see them. Each match
        // gets a new instance, created and then started with flags 0 and start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
    }

    static String text(View row, int id) {
        // The found view is cast to TextView, so an id of another view type fails with
        // ClassCastException, and an id absent from the row fails with NullPointerException.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
