/*
 * Sign-up entry screen. When a session already exists it closes at once. Otherwise it shows
 * RegisterNumberFragment in the content frame and starts a background task that requests a
 * cloud-messaging registration token into the public gcmToken field. The task returns 0 on success
 * and 1 on an IOException, and it is cancelled in onDestroy if it has not finished.
 */
package com.soldania.sme.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.signup.RegisterNumberFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class SignUpActivity extends Activity {
    /**
     * Stays null until the background task stores a token, so code that reads it must handle it
     * being unset.
     */
    public String gcmToken;

    public FrameLayout contentFrame;

    private FetchGCMTokenTask fetchTokenTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserSessionProvider userSession = UserSessionProvider.getInstance(this);

        if (userSession.isLoggedIn()) {
            finish();
        } else {
            setContentView(R.layout.activity_signup);

            contentFrame = (FrameLayout)findViewById(R.id.content_frame);

            Fragment fragment = new RegisterNumberFragment();
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commitAllowingStateLoss();

            fetchTokenTask = new FetchGCMTokenTask(this);
            fetchTokenTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) asks a task that has not finished to stop and allows its thread to be
        // interrupted.
        if (fetchTokenTask != null && fetchTokenTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchTokenTask.cancel(true);
        }
    }

    private static class FetchGCMTokenTask extends AsyncTask<Void, Integer, Integer> {
        final SignUpActivity activity;

        FetchGCMTokenTask(SignUpActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... dummy) {
            InstanceID instanceID = InstanceID.getInstance(activity);
            try {
                activity.gcmToken = instanceID.getToken(activity.getString(R.string.gcm_defaultSenderId),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE,
                        null);
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }
        }
    }
}
