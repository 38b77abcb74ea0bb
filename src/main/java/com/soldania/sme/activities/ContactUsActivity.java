/*
 * Contact screen shown inside the navigation drawer layout. It inflates its view into the drawer
 * base's content container and shows a contact number read from private app preferences. onResume
 * starts a content-view timer. onPause logs a contact view event with the current session's
 * details, or blank ones when signed out, and then raises a per-user page-view counter.
 */
package com.soldania.sme.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

public class ContactUsActivity extends BaseNavDrawerActivity {
    private static final String logTag = ContactUsActivity.class.getName();
    TextView contactPhone ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added to contentContainer and that container is
        // returned, so findViewById searches inside it.
        View activityView = inflater.inflate(R.layout.activity_contact_us,
                contentContainer, true);
        contactPhone = (TextView) activityView.findViewById(R.id.contact_phone);

        SharedPreferences prefs = getSharedPreferences("com.soldania.sme.appPrefs", Context.MODE_PRIVATE);
        String contactNumber = prefs.getString("soldania_contact", null);
        // When the preference is missing the number stays as the layout defines it, because null
        // skips setText.
        if(contactNumber != null){
            contactPhone.setText(contactNumber);
        }
    }



    @Override
    protected void onResume() { //meant for Analytics
        super.onResume();
        ZinkaLog.info(logTag, "Robin: onResume");
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZinkaLog.info(logTag, "Robin: onPause");
        // A null session logs null key and mobile with id 0, so signed-out visits are still
        // counted; otherwise getSession is called once for each field it supplies.
        if(userSession.getSession() == null){
            EventLogger.logEvent("CONTACT ACTIVITY", "CONTENT VIEW",
                    "CONTACT", new EventData(null,
                            null, null, 0, Util.now(),
                            0, 0));
        } else {
            EventLogger.logEvent("CONTACT ACTIVITY", "CONTENT VIEW",
                    "CONTACT", new EventData(userSession.getSession().session_key,
                            null, userSession.getSession().mobile1, userSession.getSession().id, Util.now(),
                            0, 0));
        }

        EventLogger.incrementUserProps("Contact Page Views", 1.0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZinkaLog.info(logTag, "Robin: onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZinkaLog.info(logTag, "Robin: onStart");

        getSupportActionBar().setTitle(getString(R.string.title_activity_contact_us));
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.CONTACT_US;
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, so only a second press leaves the screen.
        if(isDrawerOpen()){
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
