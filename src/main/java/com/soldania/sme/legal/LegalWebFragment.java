/*
 * Shows one legal page in a WebView, taking its address from the fragment arguments. newInstance
 * stores the URL, onCreate reads it back, onCreateView binds the web and error views, and
 * onActivityCreated installs a client and starts the load. The client keeps each navigation inside
 * the WebView, shows a loading dialog for each page, and on failure shows the error text and
 * replaces the page with a blank one. onPause picks an analytics screen and counter from the URL
 * and logs them with or without session details, and onDestroyView closes any open dialog.
 */
package com.soldania.sme.legal;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldania.sme.R;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.LegalActivity;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;

/**
 * Use the {@link LegalWebFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LegalWebFragment extends Fragment {
    static final String TAG = LegalWebFragment.class.getName();
    // Argument key for the URL to load
    private static final String ARG_URL = "param1";
    WebView webView;
    TextView errorView;
    /**
     * At most one dialog is open at a time; the field is null whenever none is showing, which is
     * what every dismiss step checks for.
     */
    Dialog loadingDialog;
    LegalActivity activity;
    /**
     * Stays null when the fragment has no arguments, which onPause reports as an unknown page.
     */
    private String url;
    private LegalWebFragment.OnFragmentInteractionListener listener;

    public LegalWebFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url URL of the page to load.
     * @return A new instance of fragment LegalWebFragment.
     */
    public static LegalWebFragment newInstance(String url) {
        LegalWebFragment fragment = new LegalWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_legal_web, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a LegalActivity; it is also used as the context for the loading dialog
        // and the session lookup.
        this.activity = (LegalActivity) activity;
        try {
            listener = (LegalWebFragment.OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ZinkaLog.info(TAG, "Kiran: onActivityCreated");

        // webView is bound in onCreateView, which runs before onActivityCreated, so it is set
        // here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ZinkaLog.info(TAG, "Kiran: shouldOverrideUrlLoading, url -" + url);
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ZinkaLog.info(TAG, "Kiran: onPageStarted");
                super.onPageStarted(view, url, favicon);
                // The blank page that replaces a failed one keeps the error text on screen.
                if ("about:blank".equals(url)) {
                    return;
                }

                // A new page hides any earlier error, and an open dialog is closed first so
                // starting pages one after another never stacks dialogs.
                errorView.setVisibility(View.GONE);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = Util.createLoadingDialog(activity, getString(R.string.loading));
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ZinkaLog.info(TAG, "Kiran: onPageFinished");
                super.onPageFinished(view, url);

                // Only clears the dialog; the error view stays as onPageStarted or onReceivedError
                // left it.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ZinkaLog.info(TAG, "Kiran: onReceivedError errorCode -" + errorCode + " desc -" + description);

                // The error text is shown before the blank page loads; onPageStarted returns early
                // for about:blank, so the text stays visible and no dialog opens.
                errorView.setVisibility(View.VISIBLE);
                view.loadUrl("about:blank");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Starts the first load only after the client is installed, so its callbacks see that page
        // too.
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        ZinkaLog.info(TAG, "Kiran: onResume");
        // Starts the timer that the event logged in onPause is reported against.
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onPause() {
        super.onPause();
        UserSessionProvider sessionManager = UserSessionProvider.getInstance(activity);
        UserSession session = sessionManager.getSession();

        // These defaults are used when url is null.
        String event = "Unknown Page Views";
        String screen = "UNKNOWN";
        if (url != null) {
            if (url.equals("https://www.uber.com/legal/usa/copyright")) {
                event = "Copyright Page Views";
                screen = "LEGAL COPYRIGHT";
            } else if (url.equals("https://www.uber.com/legal/usa/terms")) {
                event = "Terms Page Views";
                screen = "LEGAL TERMS";
            } else {
                event = "Privacy Page Views";
                screen = "LEGAL PRIVACY";
            }
        }

        // Without a session the event carries nulls and zeros; with one it carries the session
        // key, mobile1 and id.
        if (session == null)
            EventLogger.logEvent("SETTINGS ACTIVITY",
                    "CONTENT VIEW",
                    screen,
                    new EventData(null, null,
                            null, 0, Util.now(), 0L, 0));
        else
            EventLogger.logEvent("SETTINGS ACTIVITY",
                    "CONTENT VIEW",
                    screen,
                    new EventData(sessionManager.getSession().session_key, null,
                            sessionManager.getSession().mobile1, sessionManager.getSession().id, Util.now(), 0L, 0));
        // Adds one to the counter chosen above on every pause, for example to Terms Page Views
        // when the terms address was loaded.
        EventLogger.incrementUserProps(event, 1.0);
    }

    @Override
    public void onDestroyView() {
        ZinkaLog.info(TAG, "Kiran: onDestroyView");
        // Closes a dialog still open from an unfinished load so it does not outlive the fragment's
        // view, and does so before super.onDestroyView.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the host once it is detached.
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
