/*
 * Runs the home screen of the app: a set of tiles inside the nav-drawer base activity, most of
 * which open a fragment or dialog in the content frame or in the overlay frame above the toolbar.
 * Launch and new intents carrying a "GCM Status Code" extra go straight to the accept-rate dialog
 * or the orders screen, and the click is logged. Hosted fragments report back through the listener
 * interfaces implemented here, and the close callbacks bring the tiles back by hiding the overlay
 * frame, showing the content frame, clearing the title and making the toolbar transparent. Product
 * metadata is fetched on start only while the back stack is empty, and the fetch status drives a
 * loading dialog, a retry dialog and whether the tiles are enabled. Filter and rate-rejected
 * events are passed on to listeners that register on the activity.
 */
package com.soldania.sme.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldania.sme.R;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.config.Config;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.dto.VersionInfo;
import com.soldania.sme.enquiry.AcceptRateFragment;
import com.soldania.sme.enquiry.CreateOrderFragment;
import com.soldania.sme.enquiry.EnquireFragment;
import com.soldania.sme.enquiry.viewenquiry.AllEnquiriesLanding;
import com.soldania.sme.order.CompletedOrdersFragment;
import com.soldania.sme.order.IncompleteOrdersFragment;
import com.soldania.sme.order.ToBeProcessedFragment;
import com.soldania.sme.order.ViewOrdersLandingFragment;
import com.soldania.sme.payment.OrderPaymentFragment;
import com.soldania.sme.payment.OrdersFilterDialog;
import com.soldania.sme.payment.PaymentLandingFragment;
import com.soldania.sme.payment.PaymentLandingFragment$OnFragmentInteractionListener;
import com.soldania.sme.payment.PaymentSummaryFragment;
import com.soldania.sme.payment.PaymentTransactionFragment;
import com.soldania.sme.provider.EnquiriesProvider;
import com.soldania.sme.provider.EnquiriesProvider$EnquiriesChangeListener;
import com.soldania.sme.provider.OrderPaymentProvider;
import com.soldania.sme.provider.ProductsProvider;
import com.soldania.sme.ui.LoadingFragment;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.soldania.sme.util.ZinkaRequest;
import com.crashlytics.android.Crashlytics;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragments of the enquiry, order and payment screens call back through these interfaces. Most
 * callbacks either pop the back stack through enforceBackPressed or switch the overlay and content
 * frames.
 */
public class SmeLandingActivity extends BaseNavDrawerActivity implements
        AcceptRateFragment.OnFragmentInteractionListener,
        CreateOrderFragment.OnFragmentInteractionListener,
        EnquireFragment.OnFragmentInteractionListener,
        AllEnquiriesLanding.OnAllEnquiriesLandingInteractionListener,
        CompletedOrdersFragment.OnFragmentInteractionListener,
        IncompleteOrdersFragment.OnFragmentInteractionListener,
        ToBeProcessedFragment.OnFragmentInteractionListener,
        ViewOrdersLandingFragment.OnFragmentInteractionListener,
        OrderPaymentFragment.OnFragmentInteractionListener,
        OrdersFilterDialog.OnOrderFilterDialogListener,
        PaymentLandingFragment$OnFragmentInteractionListener,
        PaymentSummaryFragment.OnFragmentInteractionListener,
        PaymentTransactionFragment.OnFragmentInteractionListener,
        ProductsProvider.MetaDataChangeListener, LoadingFragment.OnFragmentInteractionListener,
        EnquiriesProvider$EnquiriesChangeListener {

    /**
     * The full class name is used as the tag for every log line in this class.
     */
    private static final String TAG = SmeLandingActivity.class.getName();

    /**
     * The tiles of the landing layout stay null until onCreate inflates it. The click wiring in
     * onStart and setNavigationEnabled depend on onCreate having run first.
     */
    TextView enquireOrdersTv;
    TextView enquiryStatusTv;
    TextView viewOrdersTv;
    TextView paymentsTv;
    TextView contactsTv;
    TextView userNameTv;
    TextView userEmailTv;
    /**
     * Handle on the app preference file, which holds the stored contact number and the first-run
     * keys checked in onDestroy.
     */
    private SharedPreferences prefs;
    /**
     * Created in onCreate, so registration must come after onCreate. notifyFilterChangeListeners
     * holds this list's lock while it walks the list.
     */
    private ArrayList<FilterChangeListener> filterChangeListeners;
    private ArrayList<RateRejectedListeners> rateRejectedListeners;
    private ProductsProvider productsProvider;
    /**
     * Built lazily on the first FETCHING status and then reused for every later fetch.
     */
    private Dialog loadingDialog;
    /**
     * Non-null while an error dialog exists. The OK status, the ERROR branch before it builds a
     * new one, and either dialog button set it back to null.
     */
    private AlertDialog metaDataErrorDialog;
    /**
     * The hint overlay shown most recently. Every tile click hides it, so a tap on a tile is never
     * covered by a stale hint.
     */
    ShowcaseView showcaseView;
    /**
     * Fetched again on each onStart. The payments tile sets its current screen, and a payment
     * category pick sets its category.
     */
    private OrderPaymentProvider orderPaymentProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZinkaLog.info(TAG, "Sam: onCreate");
        Intent intent = getIntent();

        // Only an intent with a "type" extra counts as a notification launch here. A missing
        // status code reads as -1, matches neither branch, and the normal landing opens.
        if (intent != null && intent.hasExtra("type")) {
            int statusCode = intent.getIntExtra("GCM Status Code", -1);
            // Code 1001 opens the accept-rate dialog with the enquiry bundle from the extras. Any
            // dialog already under the same tag is removed in the same transaction, so only one
            // copy is stacked.
            if (statusCode == 1001) {
                ZinkaLog.info(TAG, "Sam:enquiry status change from  notification");
                logNotificationClick(statusCode, intent);
                Bundle args = intent.getBundleExtra("Enquiry Bundle");
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("Fragment_Accept_Rate");
                if (prev != null) {
                    ft.remove(prev);
                }
                // The named entry lets the back stack pop this dialog, and the tile handler and
                // onCreateOrderClosed look for entries by this kind of name.
                ft.addToBackStack("Fragment_Accept_Rate");

                DialogFragment fragment = AcceptRateFragment.newInstance(args);
                // show(ft, tag) commits the given transaction.
                fragment.show(ft, "Fragment_Accept_Rate");
                // show only schedules the transaction and the dialog is built later, so a style
                // set right after show still applies to it.
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            } else if (statusCode == 101) {
                ZinkaLog.info(TAG, "Sam:order status change from  notification");
                logNotificationClick(statusCode, intent);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame_overlay_toolbar, ViewOrdersLandingFragment.newInstance(), "Fragment_View_Order_Landing")
                        .addToBackStack("Fragment_View_Order_Landing").commitAllowingStateLoss();
            }
        }

        // Both lists exist before any fragment can call the add methods.
        filterChangeListeners = new ArrayList<>();
        rateRejectedListeners = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns contentFrame itself, so every findViewById below
        // searches inside the content frame.
        View v = inflater.inflate(R.layout.activity_sme_landing, contentFrame, true);

        // Assign the views.
        enquireOrdersTv = (TextView) v.findViewById(R.id.enquire_orders_tv);
        enquiryStatusTv = (TextView) v.findViewById(R.id.enquiry_status_tv);
        viewOrdersTv = (TextView) v.findViewById(R.id.view_orders_tv);
        paymentsTv = (TextView) v.findViewById(R.id.payments_tv);
        contactsTv = (TextView) v.findViewById(R.id.contacts_tv);

        // Exactly one of the payments and contacts tiles is visible. A null sessionProvider takes
        // the payments branch, the same way showHint(4) picks its target.
        if (sessionProvider != null && sessionProvider.isContactsEnabled()) {
            paymentsTv.setVisibility(View.GONE);
            contactsTv.setVisibility(View.VISIBLE);
        } else {
            paymentsTv.setVisibility(View.VISIBLE);
            contactsTv.setVisibility(View.GONE);
        }

        userNameTv = (TextView) v.findViewById(R.id.user_name);
        userEmailTv = (TextView) v.findViewById(R.id.user_email);

        // The APP SESSION timer started here is stopped in onDestroy.
        EventTimer.startTrack("APP SESSION");
        prefs = this.getSharedPreferences(
                "com.soldania.sme.appPrefs", Context.MODE_PRIVATE);
        // Runs after the header views are looked up, because updateUserInfo writes into userNameTv
        // and userEmailTv.
        updateUserInfo();
        // The tiles screen has an empty title. The close callbacks set it back to "" when an
        // overlay screen goes away.
        getSupportActionBar().setTitle("");
        // The provider's listener is added in onStart and removed in onStop, so this only fetches
        // the instance.
        productsProvider = ProductsProvider.getInstance(this);

        // Same preference file as prefs. The first-launch hint key is read from it.
        SharedPreferences appPrefs = getSharedPreferences(
                "com.soldania.sme.appPrefs", Context.MODE_PRIVATE);

        // The key stores the time of the first logged-in launch and is written before the hints
        // start. This way a later onCreate never replays the hint chain.
        if (sessionProvider.isLoggedIn() && !appPrefs.contains("hints_sme_landing")) {
            appPrefs.edit().putLong("hints_sme_landing", Util.now()).apply();
            showHint(0);
        }
        // The version request needs the session key, so it is only sent for a logged-in user.
        if (sessionProvider.isLoggedIn()) {
            fetchVersionInfo();
        }
    }

    /**
     * Asks the server for the app configuration. The contact number is stored for
     * ContactUsActivity. An installed version below min_version enqueues the APK, whose download id
     * MDMDownloadReceiver reads when the download completes.
     */
    private void fetchVersionInfo() {
        // Any exception while building the request is logged and the version check is skipped for
        // this launch. Examples are a JSON error, an unknown package name or a missing session.
        try {
            JSONObject request = new JSONObject();
            request.put("session_key", sessionProvider.getSession().session_key);
            // Captured as final so the response callback can compare the installed version against
            // the server's minimum.
            final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            ZinkaRequest<VersionInfo> versionRequest = new ZinkaRequest<>(
                    ServerConfig.androidBaseUrl + "/versionInfo", VersionInfo.class, request.toString(),
                    new Response.Listener<VersionInfo>() {
                        @Override
                        public void onResponse(VersionInfo versionInfo) {
                            // The contact number is stored only when the response has a
                            // configuration. Otherwise the value stored earlier stays.
                            if (versionInfo.app_configuration != null) {
                                prefs.edit().putString("soldania_contact",
                                        versionInfo.app_configuration.soldania_contact).apply();
                            }
                            // An installed version of 12 with a minimum of 14 starts the download.
                            // An installed version equal to the minimum does not.
                            if (versionCode < versionInfo.min_version) {
                                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                // The APK is written to the fixed path in Config.apkDownloadPath.
                                long id = downloadManager.enqueue(new DownloadManager.Request(Uri.parse(versionInfo.apk_url))
                                        .setDestinationUri(Uri.fromFile(new File(Config.apkDownloadPath))));
                                // Each enqueue overwrites the stored id, so only the latest
                                // download is tracked.
                                getSharedPreferences("com.soldania.sme.DownloadPrefs", Context.MODE_PRIVATE)
                                        .edit().putLong("id", id).apply();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            ZinkaLog.error(TAG, "Sam: error fetching version info " + e);
                        }
                    });
            // Caching is off so every launch asks the server again instead of reusing an old
            // answer.
            versionRequest.setShouldCache(false);
            // Volley delivers both callbacks on the main thread, so the preference and
            // DownloadManager work there runs on the UI thread.
            SmeApplication.getInstance().getRequestQueue().add(versionRequest);
        } catch (Exception e) {
            ZinkaLog.error(TAG, "Sam: exception fetching version info " + e);
        }
    }

    /**
     * Logs a notification click with the status code as the last event field. Identity extras are
     * used only when "wasLoggedIn" equals the localized yes string; otherwise the session, mobile
     * and id go out as null, null and 0. Both paths count a notification click and then log a
     * landing content view.
     */
    private void logNotificationClick(int code, Intent intent) {
        String wasLoggedIn = intent.getStringExtra("wasLoggedIn");
        if (wasLoggedIn != null && wasLoggedIn.equals(getString(R.string.yes))) {
            int userId = intent.getIntExtra("User Id", 0);
            String userSession = intent.getStringExtra("User Session");
            String mobileNum = intent.getStringExtra("Mobile Num");
            // Missing id and start-time extras read as 0.
            long userSessionStartTime = intent.getLongExtra("Start Time", 0);


            EventLogger.logEvent("LOGIN ACTIVITY", "NOTIFICATION CLICKED",
                    new EventData(userSession, null, mobileNum, userId, userSessionStartTime, Util.now(),
                            0, code));
            EventLogger.incrementUserProps("Notification Clicks", 1.0);
        } else {
            //Not logged in.
            long startTime = intent.getLongExtra("Start Time", 0);
            EventLogger.logEvent("LOGIN ACTIVITY", "NOTIFICATION CLICKED",
                    new EventData(null, null, null, 0, startTime,
                            Util.now(), 0, code));
            EventLogger.incrementUserProps("Notification Clicks", 1.0);
        }
        logContentView();
    }


    /**
     * Shows hint number type (0 to 4) and chains to the next one when it is closed. 0 points at
     * the drawer toggle, 1 to 3 at the enquire, enquiry-status and orders tiles, and 4 at
     * whichever of contacts or payments is visible. Any other value shows an overlay with no
     * target and no header.
     */
    final void showHint(final int type) {
        Target target;
        String header = null;
        String message = null;
        switch (type) {
            case 0:
                // The first child of the toolbar is the target. getChildAt returns null when the
                // toolbar has no children.
                target = new ViewTarget(getToolbar().getChildAt(0));
                header = getString(R.string.nav_drawer_hamburger);
                message = getString(R.string.nav_drawer_hamburger_text);
                break;
            case 1:
                // The target is looked up by id in this activity's view tree, so the hint needs
                // the landing layout, which onCreate inflates before it calls showHint(0).
                target = new ViewTarget(R.id.enquire_orders_tv, SmeLandingActivity.this);
                header = getString(R.string.place_order_hint_header);
                message = getString(R.string.place_order_hint_text);
                break;
            case 2:
                target = new ViewTarget(R.id.enquiry_status_tv, SmeLandingActivity.this);
                header = getString(R.string.enquiry_status_hint_header);
                message = getString(R.string.enquiry_status_hint_text);
                break;
            case 3:
                target = new ViewTarget(R.id.view_orders_tv, SmeLandingActivity.this);
                header = getString(R.string.my_orders_hint_header);
                message = getString(R.string.my_orders_hint_text);
                break;
            case 4:
                // Uses the same test as onCreate, so the last hint points at whichever of the two
                // tiles is actually visible.
                if (sessionProvider != null && sessionProvider.isContactsEnabled()) {
                    target = new ViewTarget(R.id.contacts_tv, SmeLandingActivity.this);
                    header = getString(R.string.contact_hint_header);
                    message = getString(R.string.contact_hint_text);
                } else {
                    target = new ViewTarget(R.id.payments_tv, SmeLandingActivity.this);
                    header = getString(R.string.payments_hint_header);
                    message = getString(R.string.payments_hint_text);
                }
                break;
            default:
                target = null;
                header = null;
                break;
        }

        showcaseView = new ShowcaseView.Builder(this)
                .setTarget(target)
                .setContentTitle(header)
                .setContentText(message)
                .setStyle(R.style.ShowcaseView)
                .withMaterialShowcase()
                .build();
        // A touch outside does not dismiss the hint. It closes only through its own control, and
        // the hide callback then moves the chain on.
        showcaseView.setHideOnTouchOutside(false);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Chain the hints one after another.
                switch (type) {
                    case 0:
                        showHint(1);
                        break;
                    case 1:
                        showHint(2);
                        break;
                    case 2:
                        showHint(3);
                        break;
                    case 3:
                        showHint(4);
                        break;
                    case 4:
                        break;
                }
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The count is read once, before the loop. popBackStack is asynchronous, so a count read
        // inside the loop would not drop and the loop would never end. One pop is queued for each
        // entry present, which clears the whole stack.
        int count = getFragmentManager().getBackStackEntryCount();
        while (count != 0) {
            enforceBackPressed();
            count--;
        }
        ZinkaLog.info(TAG, "Sam: onNewIntent = " + intent);
        // Unlike onCreate, no "type" extra is needed: any intent carrying code 1001 or 101 is
        // routed.
        int statusCode = intent.getIntExtra("GCM Status Code", -1);
        // Same routing as onCreate, applied after the stack clearing above, so the dialog or
        // orders screen is the only entry left.
        if (statusCode == 1001) {
            logNotificationClick(statusCode, intent);
            Bundle args = intent.getBundleExtra("Enquiry Bundle");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("Fragment_Accept_Rate");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack("Fragment_Accept_Rate");

            DialogFragment fragment = AcceptRateFragment.newInstance(args);
            fragment.show(ft, "Fragment_Accept_Rate");
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        } else if (statusCode == 101) {
            logNotificationClick(statusCode, intent);
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame_overlay_toolbar, ViewOrdersLandingFragment.newInstance(), "Fragment_View_Order_Landing")
                    .addToBackStack("Fragment_View_Order_Landing").commitAllowingStateLoss();
        }
    }

    /**
     * These accessors let hosted fragments reach the inherited frames, toolbar and action bar of
     * the base activity.
     */
    public FrameLayout getOverlayFrame() {
        return overlayFrame;
    }

    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ActionBar getTitleHelper() {
        return getSupportActionBar();
    }

    /**
     * The payment order rows show the truck and driver of every order that has one.
     */
    public boolean shouldShowTruck() {
        return true;
    }

    /**
     * Opens My orders in the overlay frame, added over the payment list the order was picked from.
     */
    public void openOrder(int orderId) {
        // orderId only goes to the log. A new orders landing opens without it, and each call
        // stacks another entry.
        ZinkaLog.info(TAG, "openOrder: " + orderId);
        getFragmentManager().beginTransaction()
                .add(R.id.content_frame_overlay_toolbar, ViewOrdersLandingFragment.newInstance(),
                        "Fragment_View_Order_Landing")
                .addToBackStack("Fragment_View_Order_Landing").commitAllowingStateLoss();
    }

    /**
     * Writes the drawer header greeting from the session, treating blank names like missing ones.
     * With first and last names F and L, F plus L gives "welcome F L", null plus null gives only
     * the customer string with no welcome, and null or blank plus L gives "welcome L". Two blanks
     * give "welcome" plus the customer string. Names are shown untrimmed, so " F" keeps its
     * leading space. With no session the header is left alone.
     */
    private void updateUserInfo() {
        UserSession session = sessionProvider.getUserSession();

        if (session == null) {
            return;
        }

        ZinkaLog.info(TAG, "Sam: FName: " + session.first_name + " LName = "
                + session.last_name + " Username = " + session.username);

        // This branch handles at least one missing name, or both names blank.
        if (session.first_name == null || session.last_name == null ||
                (session.first_name.trim().isEmpty() && session.last_name.trim().isEmpty())) {
            if (session.first_name == null && session.last_name == null) {
                userNameTv.setText(getString(R.string.customer));
            } else if (session.first_name == null && session.last_name != null) {
                if (!session.last_name.trim().isEmpty()) {
                    userNameTv.setText(getString(R.string.welcome) + " " + session.last_name);
                } else {
                    userNameTv.setText(getString(R.string.welcome) + " " +
                            getString(R.string.customer));
                }
            } else if (session.first_name != null && session.last_name == null) {
                if (!session.first_name.trim().isEmpty()) {
                    userNameTv.setText(getString(R.string.welcome) + " " + session.first_name);
                } else {
                    userNameTv.setText(getString(R.string.welcome) + " " +
                            getString(R.string.customer));
                }
            } else {
                userNameTv.setText(getString(R.string.welcome) + " " +
                        getString(R.string.customer));
            }
        } else {
            // Both names are present here and at least one is not blank.
            if (session.first_name.trim().isEmpty() && !session.last_name.trim().isEmpty()) {
                userNameTv.setText(getString(R.string.welcome) + " " + session.last_name);
            } else if (session.last_name.trim().isEmpty() && !session.first_name.trim().isEmpty()) {
                userNameTv.setText(getString(R.string.welcome) + " " + session.first_name);
            } else {
                userNameTv.setText(getString(R.string.welcome) + " " +
                        session.first_name + " " + session.last_name);
            }
        }

        // A null or blank email hides the email line instead of showing an empty one.
        if (session.email == null || session.email.trim().isEmpty()) {
            userEmailTv.setVisibility(View.GONE);
        } else {
            userEmailTv.setVisibility(View.VISIBLE);
            userEmailTv.setText(session.email);
        }
    }


    /**
     * Logs a landing content view and counts a landing page view. Without a session, the key and
     * mobile go out as null and the id as 0.
     */
    final void logContentView() {
        if (sessionProvider.getUserSession() == null) {
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW",
                    "SME LANDING", new EventData(null, null, null, 0, Util.now()));
        } else {
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW",
                    "SME LANDING", new EventData(sessionProvider.getUserSession().session_key, null,
                            sessionProvider.getUserSession().mobile1, sessionProvider
                            .getUserSession().id,
                            Util.now()));
        }
        EventLogger.incrementUserProps("SME Landing Page Views", 1.0);
    }


    @Override
    protected void onResume() {
        super.onResume();

        ZinkaLog.info(TAG, "Sam: onResume");
        // Each resume asks Mixpanel for a pending in-app notification and survey.
        MixpanelAPI mixpanel = SmeApplication.getInstance().getMixpanel();
        mixpanel.getPeople().showNotificationIfAvailable(this);
        mixpanel.getPeople().getSurveyIfAvailable();

        // The CONTENT VIEW timer restarts on every resume.
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZinkaLog.info(TAG, "Sam: onPause");
        // A landing view is logged on pause only when the back stack is empty, that is when no
        // stacked sub-screen was on top of the tiles.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0) {
            logContentView();
        } else {
            ZinkaLog.info(TAG, "Sam: Theres something on stack, hence not loggging this " +
                    "content view");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The provider is fetched before the payments click handler below, which uses it.
        orderPaymentProvider = OrderPaymentProvider.getInstance(this);
        // setOnClickListener replaces any earlier listener, so wiring the tiles again on each
        // start does not stack handlers.
        enquireOrdersTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showcaseView != null) {
                    showcaseView.hide();
                }
                // Only the bottom entry is checked. A stack of Fragment_Enquire then
                // Fragment_Create_order counts as already open and the tap does nothing.
                // Fragment_Enquire higher up the stack does not block a new dialog.
                boolean enquireFragmentAlreadyAdded = false;
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry backStackEntry = getFragmentManager()
                            .getBackStackEntryAt(0);
                    ZinkaLog.info(TAG, "Sam: BackStack entry name = " + backStackEntry.getName
                            ());
                    if (backStackEntry.getName() != null && backStackEntry.getName()
                            .equals("Fragment_Enquire")) {
                        enquireFragmentAlreadyAdded = true;
                    }
                }

                if (!enquireFragmentAlreadyAdded) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Removes any leftover enquiry dialog under the same tag before showing a
                    // fresh one, so only one is ever attached.
                    Fragment prev = getFragmentManager().findFragmentByTag("Fragment_Enquire");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack("Fragment_Enquire");

                    DialogFragment fragment = new EnquireFragment();
                    fragment.show(ft, "Fragment_Enquire");
                    fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style
                            .Theme_Translucent_NoTitleBar);
                }
            }
        });

        enquiryStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showcaseView != null) {
                    showcaseView.hide();
                }
                // The frames, title and toolbar colour switch on every tap. The fragment is added
                // only when none with this tag exists, so a repeated tap keeps the existing
                // enquiries screen.
                overlayFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                getSupportActionBar().setTitle("View Enquires");
                toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar));
                AllEnquiriesLanding allEnquiriesLanding = (AllEnquiriesLanding)
                        getFragmentManager().findFragmentByTag("Fragment_All_Enquiries_Landing");
                if (allEnquiriesLanding == null) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame_overlay_toolbar,
                                    AllEnquiriesLanding.newInstance(),
                                    "Fragment_All_Enquiries_Landing")
                            .addToBackStack("Fragment_All_Enquiries_Landing").
                            commitAllowingStateLoss();
                }
            }
        });

        viewOrdersTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showcaseView != null) {
                    showcaseView.hide();
                }
                overlayFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                getSupportActionBar().setTitle(getString(R.string.view_orders_menu));
                toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar));
                // Same pattern as the enquiry status tile: an existing orders landing is reused
                // rather than replaced.
                ViewOrdersLandingFragment viewOrdersLandingFragment =
                        (ViewOrdersLandingFragment) getFragmentManager()
                                .findFragmentByTag("Fragment_View_Order_Landing");
                if (viewOrdersLandingFragment == null) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame_overlay_toolbar,
                                    ViewOrdersLandingFragment.newInstance(),
                                    "Fragment_View_Order_Landing")
                            .addToBackStack("Fragment_View_Order_Landing").commitAllowingStateLoss();
                }
            }
        });

        paymentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showcaseView != null) {
                    showcaseView.hide();
                }
                overlayFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                getSupportActionBar().setTitle(getString(R.string.title_activity_my_payments));
                toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar));
                // The provider's current screen is set to the payment landing before the fragment
                // is looked up or added.
                orderPaymentProvider.setCurrentScreen(Util.ORDER_PAYMENT_LANDING);
                PaymentLandingFragment fragment = (PaymentLandingFragment)
                        getFragmentManager().findFragmentByTag(Util.FRAGMENT_PAYMENT_LANDING);

                // Replaces the overlay content only when no payments landing is attached yet.
                if (fragment == null) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame_overlay_toolbar,
                                    PaymentLandingFragment.newInstance(),
                                    Util.FRAGMENT_PAYMENT_LANDING)
                            .addToBackStack(Util.FRAGMENT_PAYMENT_LANDING)
                            .commitAllowingStateLoss();
                }
            }
        });

        // This tile only switches frames, title and toolbar colour. No fragment is committed here.
        contactsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showcaseView != null) {
                    showcaseView.hide();
                }
                ZinkaLog.info(TAG, "Sam: contact tv clicked");
                overlayFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                getSupportActionBar().setTitle(getString(R.string.title_activity_manage_contacts));
                toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar));
            }
        });


        // Status callbacks are received only between onStart and onStop, which removes this
        // listener.
        productsProvider.addListener(this);
        refreshMetaData();
    }

    /**
     * Removes any leftover loading fragment, then starts the metadata fetch only when nothing is
     * on the back stack. With a fragment on top it only logs the name of the top entry: at a count
     * of 2, index 1.
     */
    final void refreshMetaData() {

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("Fragment_Loading");
        if (prev != null) {
            try {
                // The transaction is committed only when a loading fragment was found. An
                // IllegalStateException from the commit is logged and the rest still runs.
                ft.remove(prev).commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                ZinkaLog.error(TAG, "IllegalStateException");
            }
        }

        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            ZinkaLog.info(TAG, "refreshMetaData");
            // The null check covers a call before onCreate has fetched the provider.
            if (productsProvider != null) {
                productsProvider.startFetchService(this);
            }
        } else {
            ZinkaLog.info(TAG, "Sam: Some fragment on top, not refreshing metadata: " +
                    getFragmentManager().getBackStackEntryAt(
                            getFragmentManager().getBackStackEntryCount() - 1
                    ).getName());
        }
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.SME_LANDING_ACTIVITY;
    }

    @Override
    public void onStop() {
        super.onStop();
        ZinkaLog.info(TAG, "Sam: onStop");
        // Pairs with onStart: the fetch service stops and status callbacks end while the activity
        // is not visible.
        productsProvider.stopFetchService(this);
        productsProvider.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZinkaLog.info(TAG, "Sam: onDestroy");
        // The APP SESSION timer stops with the session's key, mobile and id, or with nulls and 0
        // when there is no session.
        UserSession session = sessionProvider.getUserSession();
        if (session == null) {
            EventTimer.stopTrack(
                    "APP SESSION", null, new EventData(null, null,
                            null, 0, 0, 0));
        } else {
            EventTimer.stopTrack(
                    "APP SESSION", null, new EventData(session.session_key, null,
                            sessionProvider.getUserSession().mobile1, sessionProvider
                            .getUserSession().id,
                            0, 0));
        }

        // first_run_complete is written only while first_run is set and second_run is not. Both
        // keys are written outside this class.
        if (prefs != null && prefs.contains("first_run") && !prefs.contains("second_run")) {
            ZinkaLog.info(TAG, "Sam: First run complete");
            prefs.edit().putLong("first_run_complete", Util.now()).apply();
        }
        EventLogger.incrementUserProps("User app Sessions", 1.0);
        //Flush queued stats
        EventLogger.flush(this);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, and nothing is popped.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            AllEnquiriesLanding allEnquiriesLanding = (AllEnquiriesLanding) getFragmentManager()
                    .findFragmentByTag("Fragment_All_Enquiries_Landing");

            // The enquiries landing can intercept back only when it is visible and its own entry is
            // the only one on the back stack.
            if (allEnquiriesLanding != null && allEnquiriesLanding.isVisible() &&
                    getFragmentManager().getBackStackEntryCount() == 1) {
                ZinkaLog.info(TAG, "AllEnquiriesLanding is visible");

                // While isRefreshing() reports true, cancelRefresh() is called and the back press is swallowed, so the
                // user stays on this screen.
                if (allEnquiriesLanding.isRefreshing()) {
                    ZinkaLog.info(TAG, "refresh is going on, ignoring, back button");
                    allEnquiriesLanding.cancelRefresh();
                    return;
                }
            }
            enforceBackPressed();
        }
    }

    /**
     * Shared back path: it pops the top back-stack entry, and with an empty stack it falls through
     * to the default back handling of the base class. An IllegalStateException, which popBackStack
     * throws after the state is saved, is logged and reported to Crashlytics, and that back press
     * is lost.
     */
    public void enforceBackPressed() {
        ZinkaLog.info(TAG, "Sam: enforceBackPressed");
        try {
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                ZinkaLog.info(TAG, "Sam: calling super.onBackPressed");
                super.onBackPressed();
            } else {
                getFragmentManager().popBackStack();
            }
        } catch (IllegalStateException e) {
            ZinkaLog.error(TAG, "Sam: Illegal state exception -" + e);
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackRequested() {
        enforceBackPressed();
    }

    @Override
    public void onEnquirySubmitted() {
        // The enquiry dialog is popped first, and then the success dialog appears over the
        // landing.
        enforceBackPressed();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_enquiry_success, null, false);
        builder.setView(view);
        builder.setTitle(null);

        final AlertDialog alertDialog = builder.create();
        Button okButton = (Button) view.findViewById(R.id.ok_button);

        View firstEnquiryLayout = view.findViewById(R.id.layout_visible_first_enquiry);
        SharedPreferences appPrefs = getSharedPreferences(
                "com.soldania.sme.appPrefs", Context.MODE_PRIVATE);

        // The first-enquiry section shows only while the session's count is 0. The count is then
        // set to 1 and saved, so the section appears once per saved session.
        if (sessionProvider.getUserSession().rate_enquiries_count == 0) {
            firstEnquiryLayout.setVisibility(View.VISIBLE);
            sessionProvider.getUserSession().rate_enquiries_count = 1;
            sessionProvider.saveUserSession(sessionProvider.getUserSession());
        } else {
            firstEnquiryLayout.setVisibility(View.GONE);
        }

        // OK only dismisses the dialog. No other state changes.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onPlayServicesUpdateRequired() {
        // Without a session the events go out with a null key and mobile and an id of 0.
        final UserSession session = sessionProvider.getUserSession();
        EventLogger.logEvent("SME LANDING", "PLAY SERVICE UPDATE REQUIRED"
                , "SME LANDING", session == null ? new EventData(null, null, null, 0, Util.now()) :
                new EventData(session.session_key, null, session.mobile1,
                        session.id,
                        Util.now()));

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.google_service_update))
                .setMessage(getString(R.string.google_service_update_msg))
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Cancel logs the cancel event with the same identity fields as
                                // the first event.
                                EventLogger.logEvent("SME LANDING", Util
                                                .EVENT_CANCEL_SERVICE_UPDATE_REQUIRED
                                        , "SME LANDING", session == null ? new EventData(null, null, null, 0, Util.now()) :
                                        new EventData(session.session_key, null,
                                                session.mobile1, session.id,
                                                Util.now()));
                            }
                        })
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Walks the ContextWrapper chain from this activity, finishing
                                // every Activity it passes, and stops at the first context that is
                                // not a wrapper.
                                Context context = SmeLandingActivity.this;
                                while (context instanceof ContextWrapper) {
                                    if (context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }
                                    context = ((ContextWrapper) context).getBaseContext();
                                }

                                // The intent is limited to the Play services package and carries
                                // its market details URI, so only that package can handle the
                                // update action.
                                Intent intent = new Intent(Util.ACTION_POPUP_GOOGLE_SERVICE_DIALOG)
                                        .setPackage("com.google.android.gms")
                                        .setData(Uri.parse("market://details?id=" +
                                                "com.google.android.gms")
                                        );
                                // The referrer extra names the app as the source of the request.
                                intent.putExtra(Intent.EXTRA_REFERRER,
                                        Uri.parse("android-app://" +
                                                EventLogger.REFERRER));
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // No activity handles the update request.
                                    finish();
                                }
                            }
                        })
                .show();
    }

    @Override
    public void onMetaDataChanged() {

    }

    @Override
    public void onEnquiriesChanged() {

    }

    @Override
    public void onStatusChanged() {

        try {
            if (productsProvider != null) {

                ZinkaLog.info(TAG, "productsProvider.getMetadataServiceStatus()" +
                        productsProvider.getStatus());

                // Each status is read fresh from the provider. A status other than these three
                // changes nothing.
                if (productsProvider.getStatus() == ProductsProvider
                        .GetMetaDataServiceStatus.FETCHING) {

                    // A new fetch hides any error dialog still open. Any loading fragment is
                    // removed, and then the shared loading dialog is shown while the tiles are
                    // disabled.
                    if (metaDataErrorDialog != null) {
                        metaDataErrorDialog.dismiss();
                    }

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("Fragment_Loading");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    // Committed off the back stack: the loading dialog below is the loading step.
                    ft.commitAllowingStateLoss();

                    if (loadingDialog == null) {
                        loadingDialog = Util.createLoadingDialog(this, getResources().getString(R
                                .string.please_wait));
                    }
                    loadingDialog.show();
                    setNavigationEnabled(false);

                } else if (productsProvider.getStatus() ==
                        ProductsProvider.GetMetaDataServiceStatus
                                .ERROR) {

                    // On error the tiles are enabled again and a fresh error dialog replaces any
                    // old one. The field is cleared first so getErrorDialog builds a new dialog.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    setNavigationEnabled(true);
                    if (metaDataErrorDialog != null) {
                        metaDataErrorDialog.dismiss();
                        metaDataErrorDialog = null;
                    }

                    metaDataErrorDialog = getErrorDialog();
                    metaDataErrorDialog.show();

                } else if (productsProvider.getStatus() == ProductsProvider
                        .GetMetaDataServiceStatus
                        .OK) {
                    // On success both dialogs are closed and the tiles are enabled again, so a
                    // later error builds a new dialog.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (metaDataErrorDialog != null) {
                        metaDataErrorDialog.dismiss();
                        metaDataErrorDialog = null;
                    }

                    setNavigationEnabled(true);
                }
            }
        } catch (IllegalStateException e) {
            // IllegalStateException from the transactions or dialogs here is logged and reported
            // instead of crashing.
            ZinkaLog.error(TAG, "IllegalStateException: " + e);
            Crashlytics.logException(e);
        }
    }

    /**
     * All five tiles are switched, including the hidden one of payments and contacts, so both are
     * in the right state whichever one is shown.
     */
    private void setNavigationEnabled(boolean isEnabled) {
        enquireOrdersTv.setEnabled(isEnabled);
        enquiryStatusTv.setEnabled(isEnabled);
        viewOrdersTv.setEnabled(isEnabled);
        paymentsTv.setEnabled(isEnabled);
        contactsTv.setEnabled(isEnabled);
    }

    /**
     * Builds the error dialog only when the field is null and otherwise returns the existing one.
     * Both buttons clear the field, so the next error builds a fresh dialog.
     */
    private AlertDialog getErrorDialog() {
        if (metaDataErrorDialog == null) {

            metaDataErrorDialog = new AlertDialog.Builder(SmeLandingActivity.this).create();
            metaDataErrorDialog.setTitle(getString(R.string.network_error));
            metaDataErrorDialog.setMessage(getString(R.string.error_fetching_kindly_retry));
            metaDataErrorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.try_again), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    metaDataErrorDialog = null;
                                    // Retry goes through refreshMetaData, which fetches only with
                                    // an empty back stack. With a fragment stacked, the retry only
                                    // logs.
                                    refreshMetaData();
                                }

                            });
            metaDataErrorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.cancel), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    metaDataErrorDialog = null;
                                }
                            });
            // Neither back nor a touch outside closes it, so the user has to pick Try again or
            // Cancel.
            metaDataErrorDialog.setCancelable(false);
            metaDataErrorDialog.setCanceledOnTouchOutside(false);
        }
        return metaDataErrorDialog;
    }

    @Override
    public void onViewDestroyed() {

        // Skipped while the activity is finishing or destroyed, when the tiles are not coming
        // back.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Brings back the tiles: overlay hidden, content shown, empty title, transparent toolbar.
        // The same four steps appear in the other close callbacks.
        overlayFrame.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onRateAccepted(Bundle enquiryBundle) {

        // The enquiry bundle from the accept-rate dialog is passed on as the create-order
        // arguments.
        CreateOrderFragment createOrderFragment = new CreateOrderFragment();
        createOrderFragment.setArguments(enquiryBundle);

        // The enquiry dialog the rate was quoted in, if open, is closed. The create-order screen
        // replaces whatever is in the content container and is added to the back stack.
        getFragmentManager().popBackStack("Fragment_Enquire", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, createOrderFragment,
                        "Fragment_Create_order").addToBackStack("Fragment_Create_order")
                .commitAllowingStateLoss();
    }

    @Override
    public void onViewEnquiryClosed() {

        // The same guard and tile restore as onViewDestroyed.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ZinkaLog.info(TAG, "onViewEnquiryDestroyed");

        overlayFrame.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onCompletedOrdersRefresh() {
        // Each order-tab refresh re-runs the metadata fetch, which starts only with an empty back
        // stack. Otherwise it only drops a loading fragment and logs.
        refreshMetaData();
    }

    @Override
    public void onIncompleteOrdersRefresh() {
        refreshMetaData();
    }

    @Override
    public void onToBeProcessedRefresh() {
        refreshMetaData();
    }


    @Override
    public void onCreateOrderClosed() {
        ZinkaLog.info(TAG, "Sam: onCreateOrderDestroyed, backstck count =" + getFragmentManager()
                .getBackStackEntryCount());

        if (isDestroyed() || isFinishing()) {
            return;
        }

        // With exactly one entry left, its name decides what shows: Fragment_Enquire brings back
        // the tiles, Fragment_All_Enquiries_Landing keeps the enquiries overlay, and any other
        // name changes nothing. With zero or two or more entries the tiles come back.
        if (getFragmentManager().getBackStackEntryCount() == 1) {

            // Check to see what to display below
            FragmentManager.BackStackEntry backStackEntry = getFragmentManager()
                    .getBackStackEntryAt(0);
            ZinkaLog.info(TAG, "Sam: BackStack entry name = " + backStackEntry.getName());
            if (backStackEntry.getName() != null && backStackEntry.getName().equals("Fragment_Enquire")) {

                overlayFrame.setVisibility(View.GONE);
                contentFrame.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle("");
                toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

            } else if (backStackEntry.getName() != null
                    && backStackEntry.getName().equals("Fragment_All_Enquiries_Landing")) {

                overlayFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                getSupportActionBar().setTitle("View Enquires");
                toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar));
                // When returning to the enquiries overlay, this activity is removed as an
                // enquiries listener.
                EnquiriesProvider enquiriesProvider = EnquiriesProvider.getInstance(this);
                enquiriesProvider.removeListener(this);
            }
        } else {
            overlayFrame.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("");
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        }
    }

    @Override
    public void onTransactionBack() {
        // Going back from a transaction screen restores the tiles unless the activity is finishing
        // or destroyed.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        overlayFrame.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onLandingDestroyed() {
        // The landing's destruction uses the same tile restore as onViewDestroyed.
        onViewDestroyed();
    }

    @Override
    public void onLandingCancelled() {
        // Cancelling the landing is handled as a plain back press.
        enforceBackPressed();
    }

    @Override
    public void onPaymentCategorySelected(int position) {
        ZinkaLog.info(TAG, "Sam: onPaymentSummaryButtonPressed - " + position);
        // The position is stored as the current category before the payment list opens, unchanged.
        orderPaymentProvider.setCurrentCategory(position);
        // Added over the payments landing: replacing it would destroy its view, and its
        // onLandingDestroyed would show the tiles again.
        getFragmentManager().beginTransaction()
                .add(R.id.content_frame_overlay_toolbar, OrderPaymentFragment.newInstance(),
                        "Fragment_Order_Payment").addToBackStack("Fragment_Order_Payment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onFiltersApplied() {
        // Applied filters are passed on to every registered filter listener.
        ZinkaLog.info(TAG, "filtersChanged");
        notifyFilterChangeListeners();
    }

    public void notifyFilterChangeListeners() {
        ZinkaLog.info(TAG, "callFilterChangeListener");
        // Listeners are called in the order they were added. A listener must not add or remove
        // listeners from inside its callback, because the for-each loop would then throw.
        synchronized (filterChangeListeners) {
            for (FilterChangeListener listener : filterChangeListeners) {
                listener.onFiltersChanged();
            }
        }
    }

    public void addFilterChangeListener(FilterChangeListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice. remove takes
        // out only one occurrence.
        filterChangeListeners.add(listener);
    }

    public void removeFilterChangeListener(FilterChangeListener listener) {
        filterChangeListeners.remove(listener);
    }

    @Override
    public void onFragmentDismissed() {
        // This dismissal is passed on as onRateRejected to every registered rate listener.
        ZinkaLog.info(TAG, "filtersChanged");
        notifyRateRejectedListeners();
    }

    public void notifyRateRejectedListeners() {
        ZinkaLog.info(TAG, "callFilterChangeListener");
        synchronized (rateRejectedListeners) {
            // Same ordering and callback rule as the filter listeners.
            for (RateRejectedListeners listener : rateRejectedListeners) {
                listener.onRateRejected();
            }
        }
    }

    public void addRateRejectedListener(RateRejectedListeners listener) {
        // As with the filter list, duplicates are kept and remove takes out one occurrence.
        rateRejectedListeners.add(listener);
    }

    public void removeRateRejectedListener(RateRejectedListeners listener) {
        rateRejectedListeners.remove(listener);
    }

    /**
     * Registered through addFilterChangeListener, and called each time the orders filter dialog
     * applies its filters.
     */
    public interface FilterChangeListener {
        void onFiltersChanged();
    }

    /**
     * Notified when the accept-rate dialog is dismissed.
     */
    public interface RateRejectedListeners {
        void onRateRejected();
    }
}
