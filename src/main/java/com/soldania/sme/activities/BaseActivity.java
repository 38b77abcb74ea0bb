/*
 * Keeps every subclass screen tied to a signed-in user. It gets the shared UserSessionProvider in
 * onCreate, listens for session changes only between onStart and onStop, and on each start and
 * each change sends the user to sign-up when no one is logged in.
 */
package com.soldania.sme.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.soldania.sme.UserSessionProvider;

public class BaseActivity extends ActionBarActivity implements UserSessionProvider.UserSessionChangeListener {
    protected UserSessionProvider userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userSession = UserSessionProvider.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        userSession.addListener(this);

        requireSession();
    }

    @Override
    protected void onStop() {
        super.onStop();

        userSession.removeListener(this);
    }

    @Override
    public void onSessionChanged() {
        requireSession();
    }

    // Sends the user to sign-up when there is no logged-in session.
    private void requireSession() {
        if (!userSession.isLoggedIn()) {
            // finishAffinity closes this activity and those below it with the same affinity, so
            // Back cannot return to a screen that needs a session.
            finishAffinity();

            Intent signUpIntent = new Intent(this, SignUpActivity.class);
            startActivity(signUpIntent);
            return;
        }

        if (!userSession.isLoggedIn()) {

        }
    }
}
