/*
 * Runs the login screen: it checks for an existing session, gathers a username, password and
 * server endpoint, posts them to the server's login route and, on success, stores the session and
 * opens SmeLandingActivity. onCreate either finishes at once for a logged-in user or inflates and
 * binds the views, shows the endpoint controls only in the dev package and logs a first-run event
 * once. onStart wires the listeners and starts FetchGCMTokenTask, which keeps submit disabled
 * until the push token fetch ends. The login and password-reset requests both read the static
 * ServerConfig endpoints and the token held in gcmToken, and both report failures through the same
 * error header views.
 */
package com.soldania.sme.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soldania.sme.R;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.util.ServerResponseCodes;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.soldania.sme.util.ZinkaRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Login screen. It stays up until a login succeeds and then hands over to SmeLandingActivity. If a
 * session already exists, it closes at once without showing anything.
 */
public class LoginActivity extends Activity {
    /**
     * Log tag for this screen; the nested token task logs under it too.
     */
    static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * The view fields are filled by LoginActivity$$ViewInjector when ButterKnife.inject runs in
     * onCreate, and are null before that.
     */
    EditText usernameInput;
    EditText passwordInput;
    LinearLayout errorHeader;
    TextView errorMainText;
    TextView errorSubTextOne;
    TextView errorSubTextTwo;
    TextView registerText;
    TextView forgotPasswordLink;
    TextView registrationNumberLink;
    Button submitButton;
    ProgressBar progressBar;
    /**
     * Holds the endpoint override controls, which stay hidden unless the app runs under the dev
     * package name.
     */
    RelativeLayout devIpLayout;
    TextView chooseIpTextView;
    EditText serverEndpointInput;
    RadioGroup endpointChoiceGroup;
    RadioButton defaultEndpointButton;
    RadioButton changeEndpointButton;

    /**
     * The shared session store: onCreate checks it, the token task gives it the GCM token, and a
     * successful login saves the session and endpoints into it.
     */
    UserSessionProvider sessionProvider;
    private SharedPreferences preferences;
    /**
     * Set only by FetchGCMTokenTask when the fetch succeeds. While it is null, org.json's put
     * drops the gcm_key entry from both request bodies.
     */
    String gcmToken;
    /**
     * Obtained in onCreate. Its getDeviceId value feeds the analytics events and the imei field of
     * both requests.
     */
    TelephonyManager telephonyManager;
    /**
     * The latest token task. onStart replaces it each time, and onStop cancels it.
     */
    private FetchGCMTokenTask gcmTokenTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gcmTokenTask = null;
        sessionProvider = UserSessionProvider.getInstance(this);
        // A saved session leaves nothing to show, so the activity finishes before any layout is
        // set and the view fields stay unbound.
        if (sessionProvider.isLoggedIn()) {
            finish();
        } else {
            setContentView(R.layout.activity_login);
            // Must follow setContentView, because the injector needs every required id to be
            // present in the inflated layout.
            ButterKnife.inject(this);
            // Private app preferences. In this class only the first_run key is read and written.
            preferences = getSharedPreferences("com.soldania.sme.appPrefs", Context.MODE_PRIVATE);

            //the dev tools are shown only on the dev build package
            devIpLayout.setVisibility(View.GONE);
            // The endpoint controls become visible only when the installed package name equals the
            // dev package literal. A failed package lookup leaves them hidden.
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                Log.i(TAG, "Alex: pinfo =" + pinfo + " package name = " + pinfo.packageName);
                if (pinfo.packageName.equals("com.soldania.sme.devl")) {
                    ZinkaLog.info(TAG, "Alex DEV build, enabling setting of server endpoint");
                    devIpLayout.setVisibility(View.VISIBLE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            //first run of the app, log this event
            if (!preferences.contains("first_run")) {
                ZinkaLog.info(TAG, "Alex: First Run");
                EventLogger.logEvent("LOGIN ACTIVITY", "FIRST APP RUN", new EventData(null, telephonyManager.getDeviceId(), null, 0, Util.now(), 0, 0));
                //set afterwatds first run to now
                preferences.edit().putLong("first_run", Util.now()).apply();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "in Login Activity");
        // onStart runs again each time the screen returns, so it clears any error, restarts the
        // token fetch, resets the endpoint choice and attaches the listeners anew.
        errorHeader.setVisibility(View.GONE);
        // A fresh task is started on each start. Its onPreExecute disables submit and shows
        // progress, and handleTokenResult enables submit again whether or not the token was
        // obtained.
        gcmTokenTask = new FetchGCMTokenTask(this);
        gcmTokenTask.execute((Void[]) null);
        submitButton.setEnabled(false);
        // Each start goes back to the default endpoint, with the custom endpoint input hidden.
        serverEndpointInput.setVisibility(View.GONE);
        defaultEndpointButton.setChecked(true);

        endpointChoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing default hides the custom endpoint and empties it, so a value typed
                // earlier is not kept for a later switch back. Choosing change only reveals the
                // field.
                switch (checkedId) {
                    case R.id.rb_default:
                        serverEndpointInput.setVisibility(View.GONE);
                        serverEndpointInput.getText().clear();
                        break;
                    case R.id.rb_change:
                        serverEndpointInput.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        //user clicks register phone number
        registrationNumberLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZinkaLog.info(TAG, "Alex: register phone num clicked");
                // ACTION_DIAL opens the dialer with the registration number filled in, but does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.register_num)));
                startActivity(intent);
            }
        });
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any progress bar or error left by an earlier action before deciding what
                // to show.
                progressBar.setVisibility(View.GONE);
                errorHeader.setVisibility(View.GONE);
                ZinkaLog.info(TAG, "Alex: forgotPin clcicked");
                // A reset sends the typed username, so one is required. Without it, the error
                // header explains this instead of opening the dialog.
                if (hasUsername()) {
                    showForgotPinDialog();
                } else {
                    errorHeader.setVisibility(View.VISIBLE);
                    errorMainText.setText(getString(R.string.wrong_username));
                    errorSubTextOne.setVisibility(View.VISIBLE);
                    errorSubTextOne.setText(getString(R.string.wrong_username_for_pin_reset));
                    errorSubTextTwo.setVisibility(View.GONE);
                }
            }
        });
        // The submit path: validate the inputs, set the endpoint statics, build the JSON body,
        // queue a single login attempt and lock submit until one of the listeners answers.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so a username made only of spaces counts as empty. The
                // keyboard is hidden before any message is shown.
                final String username = usernameInput.getText().toString().trim();
                Util.hideKeyboard(LoginActivity.this);
                final String password = passwordInput.getText().toString().trim();

                //first check for empty username
                if (username.length() == 0) {
                    errorHeader.setVisibility(View.VISIBLE);
                    errorMainText.setText(getString(R.string.wrong_username));
                    errorSubTextOne.setVisibility(View.VISIBLE);
                    errorSubTextOne.setText(getString(R.string.wrong_user_info));
                    errorSubTextTwo.setVisibility(View.VISIBLE);
                    errorSubTextTwo.setText(getString(R.string.wrong_user_info2));
                } else if (password.isEmpty()) {
                    errorHeader.setVisibility(View.VISIBLE);
                    errorMainText.setText(getString(R.string.kindly_enter_pass));
                    errorSubTextOne.setVisibility(View.GONE);
                    errorSubTextTwo.setVisibility(View.GONE);
                } else {
                    //now check if user desires to change server endpoint
                    int selectedId = endpointChoiceGroup.getCheckedRadioButtonId();
                    if (selectedId == R.id.rb_change) {
                        String newEndPoint = serverEndpointInput.getText().toString().trim();
                        ZinkaLog.info(TAG, "Alex: New endpoint requested and = " + newEndPoint);
                        if (newEndPoint == null || (newEndPoint != null && newEndPoint.isEmpty())) {
                            errorHeader.setVisibility(View.VISIBLE);
                            errorMainText.setText(getString(R.string.enter_valid_endpoint));
                            errorSubTextOne.setVisibility(View.GONE);
                            errorSubTextTwo.setVisibility(View.GONE);
                            return;
                        }
                        //set new endpoint
                        ServerConfig.baseUrl = newEndPoint;
                        ServerConfig.androidBaseUrl = newEndPoint + "/android";
                        ZinkaLog.info(TAG, "Alex: New Endpoints = SERVER_ENDPOINT_API = " + ServerConfig.baseUrl + " SERVER_ENDPOINT = " + ServerConfig.androidBaseUrl);
                    } else {
                        //refresh production endpoint
                        ServerConfig.baseUrl = ServerConfig.defaultBaseUrl();
                        ServerConfig.androidBaseUrl = ServerConfig.defaultBaseUrl() + "/android";
                        ZinkaLog.info(TAG, "Alex: Default Endpoints chosen = SERVER_ENDPOINT_API = " + ServerConfig.baseUrl + " SERVER_ENDPOINT = " + ServerConfig.androidBaseUrl);
                    }

                    if (username.length() > 0) {
                        // The old error is cleared before the request is built, so it does not
                        // linger while the user waits.
                        errorHeader.setVisibility(View.GONE);
                        try {
                            // The login body carries username, password, gcm_key, client_type
                            // fixed at 11, app_version when the package lookup succeeds, and imei.
                            JSONObject request = new JSONObject();
                            request.put("username", username);
                            request.put("password", password);
                            request.put("gcm_key", gcmToken);
                            request.put("client_type", 11);
                            PackageInfo pInfo = null;
                            try {
                                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                finish();
                            }
                            if (pInfo != null) {
                                int versionNumber = pInfo.versionCode;
                                ZinkaLog.info(TAG, "Alex: App Version - " + versionNumber);
                                request.put("app_version", versionNumber);
                            }
                            Log.i(TAG, "Alex: IMEI  = " + telephonyManager.getDeviceId());
                            request.put("imei", telephonyManager.getDeviceId());
                            String url = ServerConfig.androidBaseUrl + "/login";
                            // ZinkaRequest parses the reply into a UserSession, and the success
                            // listener hands that session to onLoginSuccess.
                            ZinkaRequest<UserSession> loginRequest =
                                    new ZinkaRequest<UserSession>(url, UserSession.class, request.toString(),
                                            new Response.Listener<UserSession>() {
                                                @Override
                                                public void onResponse(UserSession userSession) {
                                                    onLoginSuccess(userSession);
                                                }

                                                // The session is saved together with the endpoints
                                                // in effect for this login, before the activity
                                                // finishes and SmeLandingActivity starts.
                                                public void onLoginSuccess(UserSession userSession) {
                                                    progressBar.setVisibility(View.GONE);
                                                    sessionProvider.saveSessionWithEndpoint(userSession,
                                                            ServerConfig.androidBaseUrl, ServerConfig.baseUrl);
                                                    EventLogger.setMixpanelAlias(userSession, telephonyManager.getDeviceId());
                                                    EventTimer.startTrack("LOGOUT");
                                                    // The login event takes the session key, mobile1 and
                                                    // user id from the returned session, plus the device
                                                    // id.
                                                    EventLogger.logEvent("LOGIN ACTIVITY", "LOGIN", new EventData(userSession.session_key, telephonyManager.getDeviceId(), userSession.mobile1, userSession.id, Util.now(), 0, 0));
                                                    finish();
                                                    Intent intent = new Intent(LoginActivity.this, SmeLandingActivity.class);
                                                    startActivity(intent);
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Wrong credentials are recognised only when the
                                                    // cause's message equals the text of
                                                    // ServerResponseCodes.codeOne. Any other cause
                                                    // message, or no cause at all, shows the network
                                                    // error. Every branch hides progress and enables
                                                    // submit again so the user can retry.
                                                    if (error.getCause() != null && error.getCause().getMessage() != null) {
                                                        if (error.getCause().getMessage().equals(String.valueOf(ServerResponseCodes.codeOne))) {
                                                            ZinkaLog.error(TAG, "Alex: Login failed " + error.getMessage());
                                                            progressBar.setVisibility(View.GONE);
                                                            errorHeader.setVisibility(View.VISIBLE);
                                                            errorMainText.setText(getString(R.string.wrong_username_or_pass));
                                                            errorSubTextOne.setVisibility(View.VISIBLE);
                                                            errorSubTextOne.setText(getString(R.string.wrong_username_or_pass_info));
                                                            errorSubTextTwo.setVisibility(View.VISIBLE);
                                                            errorSubTextTwo.setText(getString(R.string.wrong_username_or_pass_info2));
                                                            submitButton.setEnabled(true);
                                                        } else {
                                                            ZinkaLog.error(TAG, "Alex: Login failed error code != 1 " + error.getMessage());
                                                            progressBar.setVisibility(View.GONE);
                                                            errorHeader.setVisibility(View.VISIBLE);
                                                            errorMainText.setText(getString(R.string.network_error));
                                                            errorSubTextOne.setVisibility(View.VISIBLE);
                                                            errorSubTextOne.setText(getString(R.string.check_network_try_again));
                                                            errorSubTextTwo.setVisibility(View.GONE);
                                                            submitButton.setEnabled(true);
                                                        }
                                                    } else {
                                                        ZinkaLog.error(TAG, "Alex: Login failed " + error.getMessage());
                                                        progressBar.setVisibility(View.GONE);
                                                        errorHeader.setVisibility(View.VISIBLE);
                                                        errorMainText.setText(getString(R.string.network_error));
                                                        errorSubTextOne.setVisibility(View.VISIBLE);
                                                        errorSubTextOne.setText(getString(R.string.check_network_try_again));
                                                        errorSubTextTwo.setVisibility(View.GONE);
                                                        submitButton.setEnabled(true);
                                                    }
                                                }
                                            }
                                    );
                            // Caching is off, and a negative retry count leaves Volley no retries,
                            // so each tap sends exactly one login attempt.
                            loginRequest.setShouldCache(false);
                            loginRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // Tagging the request with this activity lets Volley's cancelAll(tag)
                            // target the requests of this screen.
                            SmeApplication.getInstance().getRequestQueue().add(loginRequest).setTag(LoginActivity.this);
                            progressBar.setVisibility(View.VISIBLE);
                            // Submit is disabled only after the request is queued. If building the
                            // request throws, the catch below shows an internal error and the
                            // button stays enabled.
                            submitButton.setEnabled(false);
                        } catch (Exception exc) {
                            // Reached on a JSONException from put, or on any runtime error while
                            // the request is being built or queued.
                            exc.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            errorHeader.setVisibility(View.VISIBLE);
                            errorMainText.setText(getString(R.string.internal_error));
                            errorSubTextOne.setVisibility(View.VISIBLE);
                            errorSubTextOne.setText(getString(R.string.try_again_later));
                            errorSubTextTwo.setVisibility(View.GONE);
                        }
                    } else {
                        errorHeader.setVisibility(View.VISIBLE);
                        errorMainText.setText(getString(R.string.wrong_username));
                        errorSubTextOne.setVisibility(View.VISIBLE);
                        errorSubTextOne.setText(getString(R.string.wrong_user_info));
                        errorSubTextTwo.setVisibility(View.VISIBLE);
                        errorSubTextTwo.setText(getString(R.string.wrong_user_info2));
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(false) lets a running getToken call finish, but AsyncTask then skips
        // onPostExecute, so nothing from that task reaches the activity. The next onStart starts a
        // new task.
        if (gcmTokenTask != null) {
            gcmTokenTask.cancel(false);
        }
    }

    /**
     * True when the trimmed username has at least one character; for example, "  " gives false.
     */
    final boolean hasUsername() {
        final String username = usernameInput.getText().toString().trim();
        return username.length() == 0 ? false : true;
    }

    /**
     * Posts the typed username, gcm_key, client_type 11, app_version and imei to
     * androidBaseUrl/resetPassword. Because JsonObjectRequest is given a body, Volley sends it as
     * a POST. The integer error field of the reply picks the outcome: a value equal to
     * ServerResponseCodes.codeOne shows the unknown-username message, any other value shows a
     * reset toast, and a missing field shows an internal error.
     */
    final void requestPasswordReset() {
        ZinkaLog.info(TAG, "Alex: requestPasswordReset");
        try {
            final String username = usernameInput.getText().toString().trim();
            JSONObject resetPwdReq = new JSONObject();
            resetPwdReq.put("username", username);
            resetPwdReq.put("gcm_key", gcmToken);
            // Progress is shown before the request is built. Every outcome below, including the
            // catch, hides it again.
            progressBar.setVisibility(View.VISIBLE);
            resetPwdReq.put("client_type", 11);
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                finish();
            }
            if (pInfo != null) {
                int versionNumber = pInfo.versionCode;
                ZinkaLog.info(TAG, "Alex: App Version - " + versionNumber);
                resetPwdReq.put("app_version", versionNumber);
            }
            Log.i(TAG, "Alex: IMEI  = " + telephonyManager.getDeviceId());
            resetPwdReq.put("imei", telephonyManager.getDeviceId());
            // Uses whatever androidBaseUrl holds at this moment, not the radio choice on screen,
            // since only a submit copies that choice into ServerConfig.
            String url = ServerConfig.androidBaseUrl + "/resetPassword";
            JsonObjectRequest resetRequest =
                    new JsonObjectRequest(url, resetPwdReq, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            onResetResponse(jsonObject);
                        }

                        public void onResetResponse(JSONObject jsonObject) {
                            ZinkaLog.info(TAG, "Alex: Success Response received" + jsonObject.toString());
                            try {
                                // getInt throws JSONException when error is absent or not a
                                // number, which sends control to the catch below.
                                if (jsonObject.getInt("error") == ServerResponseCodes.codeOne) {
                                    progressBar.setVisibility(View.GONE);
                                    errorHeader.setVisibility(View.VISIBLE);
                                    errorMainText.setText(getString(R.string.wrong_username));
                                    errorSubTextOne.setVisibility(View.VISIBLE);
                                    errorSubTextOne.setText(getString(R.string.wrong_user_info));
                                    errorSubTextTwo.setVisibility(View.VISIBLE);
                                    errorSubTextTwo.setText(getString(R.string.wrong_user_info2));
                                    submitButton.setEnabled(true);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(LoginActivity.this, getString(R.string.password_has_been_reset), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                ZinkaLog.error(TAG, "Alex: GSON parse error");
                                progressBar.setVisibility(View.GONE);
                                errorHeader.setVisibility(View.VISIBLE);
                                errorMainText.setText(getString(R.string.internal_error));
                                errorSubTextOne.setVisibility(View.VISIBLE);
                                errorSubTextOne.setText(getString(R.string.try_again_later));
                                errorSubTextTwo.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Any transport or server failure of the reset request shows the network
                        // error and enables submit again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ZinkaLog.error(TAG, "Alex: Error requesting pin reset error = " + error);
                            progressBar.setVisibility(View.GONE);
                            errorHeader.setVisibility(View.VISIBLE);
                            errorMainText.setText(getString(R.string.network_error));
                            errorSubTextOne.setVisibility(View.VISIBLE);
                            errorSubTextOne.setText(getString(R.string.check_network_try_again));
                            errorSubTextTwo.setVisibility(View.GONE);
                            submitButton.setEnabled(true);
                        }
                    });
            resetRequest.setShouldCache(false);
            // Same settings as the login: no cache and no Volley retries.
            resetRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SmeApplication.getInstance().getRequestQueue().add(resetRequest).setTag(LoginActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            errorHeader.setVisibility(View.VISIBLE);
            errorMainText.setText(getString(R.string.internal_error));
            errorSubTextOne.setVisibility(View.VISIBLE);
            errorSubTextOne.setText(getString(R.string.try_again_later));
            errorSubTextTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation first. Only Yes logs the forgot-pin event and calls
     * requestPasswordReset, and each button dismisses the dialog itself.
     */
    final void showForgotPinDialog() {
        ZinkaLog.info(TAG, "Alex: diplayForgotPinDialog");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //setting up the properties
        alertDialogBuilder.setTitle(getString(R.string.account_password_reset));
        alertDialogBuilder.setMessage(getString(R.string.password_reset_msg));

        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ZinkaLog.info(TAG, "Reset pin Yes clicked");
                Toast.makeText(LoginActivity.this, getString(R.string.requesting_password), Toast.LENGTH_SHORT).show();
                EventLogger.logEvent("LOGIN ACTIVITY", "BUTTON CLICK", "LOGIN", "FORGOT PIN", new EventData(null, telephonyManager.getDeviceId(), null, 0, Util.now(), 0, 0));
                requestPasswordReset();
                dialog.dismiss();
            }
        });

        // set negative button: No message
        alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ZinkaLog.info(TAG, "Reset pass No clicked");
                //cancel the alert box
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        //creating alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        //show the alert dialog
        alertDialog.show();
    }

    /**
     * Fetches the push token off the main thread. It holds the activity strongly and touches the
     * activity's views only in onPreExecute and handleTokenResult, which run on the main thread.
     * fetchToken runs in the background and writes only the task's own token field.
     */
    static class FetchGCMTokenTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Written by fetchToken in the background and read by handleTokenResult afterwards;
         * AsyncTask orders the two.
         */
        String token;
        final LoginActivity activity;

        FetchGCMTokenTask(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.submitButton.setEnabled(false);
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return fetchToken(voids);
        }

        /**
         * Returns 0 when getToken returns and 1 on IOException. Exceptions of any other type are
         * not caught here. The sender id comes from the gcm_defaultSenderId string resource.
         */
        protected Integer fetchToken(Void[] params) {
            int result = 0;
            InstanceID instanceID = InstanceID.getInstance(activity);
            try {
                String sender_id = activity.getString(R.string.gcm_defaultSenderId);
                // getToken blocks while it contacts the service, which is why this call runs in
                // doInBackground rather than on the main thread.
                token = instanceID.getToken(sender_id, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            } catch (IOException e) {
                e.printStackTrace();
                result = 1;
            }
            return result; //0 for success, 1 for failure
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleTokenResult(result);
        }

        /**
         * Both outcomes enable submit and hide progress, so a failed fetch still lets the user log
         * in, with gcmToken left unchanged (null if no earlier fetch succeeded). On success the
         * token is also saved through sessionProvider.
         */
        protected void handleTokenResult(Integer result) {
            if (result != 0) {
                ZinkaLog.error(TAG, "Alex: Error getting GCM token");
                activity.submitButton.setEnabled(true);
                activity.progressBar.setVisibility(View.GONE);
            } else {
                activity.gcmToken = token;
                activity.sessionProvider.saveGcmToken(token);
                activity.submitButton.setEnabled(true);
                activity.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
