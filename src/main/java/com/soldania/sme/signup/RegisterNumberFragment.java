/*
 * Runs sign-up in two requests to the Android endpoint. requestCode checks for ten digits, keeps
 * the number in mobile and calls registerNumber; its success reveals the code layout and starts
 * listening for SMS. verifyCode checks for six digits and calls verifyNumber with the kept number;
 * its success saves the session, logs the sign-up, closes this screen and opens the landing
 * screen. Both requests go through send, which shows the progress bar, and fail into the shared
 * ErrorListener, which hides it again. The SMS receiver is registered once and dropped when a code
 * arrives, when verification succeeds and when the view goes away.
 */
package com.soldania.sme.signup;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.R;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SignUpActivity;
import com.soldania.sme.activities.LoginActivity;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.receiver.SmsReceiver;
import com.soldania.sme.receiver.SmsReceiver$OnVerificationReceivedListener;
import com.soldania.sme.util.ServerResponseCodes;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.soldania.sme.util.ZinkaRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up with a mobile number: the server sends a code by SMS, which SmsReceiver fills in while
 * it is awaited (or the user types it). The verified code gives a session, as a login does.
 */
public class RegisterNumberFragment extends Fragment implements SmsReceiver$OnVerificationReceivedListener {
    static final String TAG = RegisterNumberFragment.class.getSimpleName();

    EditText mobileInput;
    EditText codeInput;
    LinearLayout codeLayout;
    TextView codeSentText;
    TextView errorText;
    ProgressBar progressBar;
    View sendButton;
    View verifyButton;

    UserSessionProvider sessionProvider;
    SmsReceiver smsReceiver;
    /**
     * Set only after a number passes the check, and read by verifyCode, so a code is always sent
     * with the last accepted number even if the field was edited since.
     */
    String mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_number, container, false);
        sessionProvider = UserSessionProvider.getInstance(getActivity());
        mobileInput = (EditText) view.findViewById(R.id.mobile_number);
        codeInput = (EditText) view.findViewById(R.id.verification_code);
        codeLayout = (LinearLayout) view.findViewById(R.id.code_layout);
        codeSentText = (TextView) view.findViewById(R.id.code_sent_text);
        errorText = (TextView) view.findViewById(R.id.signup_error);
        progressBar = (ProgressBar) view.findViewById(R.id.signup_progress);
        sendButton = view.findViewById(R.id.send_code);
        verifyButton = view.findViewById(R.id.verify);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so spaces around a typed or pasted code do not fail the six-digit check.
                verifyCode(codeInput.getText().toString().trim());
            }
        });
        view.findViewById(R.id.login_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login made there is picked up by onResume when the user comes back.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a login made on LoginActivity.
        if (sessionProvider.isLoggedIn()) {
            // Ends the sign-up activity since a session already exists.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterSmsReceiver();
        // Drops queued sign-up requests tagged with this fragment, so their listeners do not touch
        // views that are gone.
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    public void onCodeReceived(String code) {
        ZinkaLog.info(TAG, "verification code received by SMS");
        // Unregistered first so a second message cannot start a second verification.
        unregisterSmsReceiver();
        codeInput.setText(code);
        // Verification starts without a tap; an SMS code that is not six digits gets the same
        // error as a typed one.
        verifyCode(code);
    }

    void requestCode() {
        String number = mobileInput.getText().toString().trim();
        Util.hideKeyboard(getActivity());
        // Exactly ten ASCII digits after trimming: "9876543210" passes, while "98765 43210" or a
        // leading "+91" fails.
        if (!number.matches("[0-9]{10}")) {
            showError(getString(R.string.enter_valid_mobile));
            return;
        }
        mobile = number;
        try {
            JSONObject request = new JSONObject();
            request.put("mobile", mobile);
            // The host must be SignUpActivity, whose gcmToken goes with both requests.
            request.put("gcm_key", ((SignUpActivity) getActivity()).gcmToken);
            request.put("client_type", 11);
            String url = ServerConfig.androidBaseUrl + "/registerNumber";
            ZinkaRequest<Object> codeRequest = new ZinkaRequest<Object>(url, Object.class, request.toString(),
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            progressBar.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);
                            codeSentText.setText(getString(R.string.code_sent, mobile));
                            codeLayout.setVisibility(View.VISIBLE);
                            // Sending again keeps the one receiver, since registerSmsReceiver does
                            // nothing when one exists.
                            registerSmsReceiver();
                        }
                    }, new ErrorListener());
            send(codeRequest);
        } catch (JSONException e) {
            showError(getString(R.string.internal_error));
        }
    }

    void verifyCode(String code) {
        // Also the entry for codes read from SMS by onCodeReceived.
        if (!code.matches("[0-9]{6}")) {
            showError(getString(R.string.enter_valid_code));
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("mobile", mobile);
            request.put("code", code);
            request.put("gcm_key", ((SignUpActivity) getActivity()).gcmToken);
            request.put("client_type", 11);
            String url = ServerConfig.androidBaseUrl + "/verifyNumber";
            ZinkaRequest<UserSession> verifyRequest = new ZinkaRequest<UserSession>(url, UserSession.class, request.toString(),
                    new Response.Listener<UserSession>() {
                        @Override
                        public void onResponse(UserSession userSession) {
                            progressBar.setVisibility(View.GONE);
                            unregisterSmsReceiver();
                            // Stores the session together with both base URLs in use at this
                            // moment.
                            sessionProvider.saveSessionWithEndpoint(userSession,
                                    ServerConfig.androidBaseUrl, ServerConfig.baseUrl);
                            EventLogger.logEvent("LOGIN ACTIVITY", "SIGN UP", new EventData(userSession.session_key, null, userSession.mobile1, userSession.id, Util.now()));
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), SmeLandingActivity.class));
                        }
                    }, new ErrorListener());
            send(verifyRequest);
        } catch (JSONException e) {
            showError(getString(R.string.internal_error));
        }
    }

    private void send(ZinkaRequest<?> request) {
        request.setShouldCache(false);
        // A maximum of -1 retries means Volley makes no retry of its own; each failure reaches
        // ErrorListener after one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SmeApplication.getInstance().getRequestQueue().add(request).setTag(this);
        // Shown after enqueueing; hidden again by the success handlers or by showError.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver(this);
            getActivity().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            // Clearing the field lets a later sent code register afresh and keeps a second
            // unregister, which Android rejects, from happening.
            smsReceiver = null;
        }
    }

    private void showError(String message) {
        // Hides the progress bar that send showed, since failures and bad input both end here.
        progressBar.setVisibility(View.GONE);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    /** Error 1 from the server is a wrong number or code; anything else is a network error. */
    private class ErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            ZinkaLog.error(TAG, "sign-up request failed " + error.getMessage());
            // A response delivered after the fragment was detached is dropped here, since
            // getString needs an attached fragment.
            if (!isAdded()) {
                return;
            }
            if (error.getCause() != null && String.valueOf(ServerResponseCodes.codeOne).equals(error.getCause().getMessage())) {
                // The code layout appears only after a code was sent, so error 1 while it shows
                // means a wrong code; before that, a rejected number.
                showError(codeLayout.getVisibility() == View.VISIBLE ? getString(R.string.wrong_code) : getString(R.string.enter_valid_mobile));
            } else {
                showError(getString(R.string.network_error));
            }
        }
    }
}
