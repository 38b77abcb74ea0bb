/*
 * Collects a truck rate enquiry: start and end places chosen from autocomplete suggestions, a
 * product, a truck type, an optional body type, a truck count and a shipment date and time. Each
 * choice is written at once into a private SharedPreferences draft, and populateUi reads that
 * draft back into the widgets, so a half-filled form comes back when the fragment starts again.
 * onStart must run before anything else here, because it opens the draft, loads the lookup
 * providers, builds the Google API client, starts the background place threads and wires every
 * listener. On submit, validateInput checks the draft in a fixed order, showUserDetailsDialog can
 * gather company details, and submitEnquiry posts the draft as JSON through the Volley queue.
 * handleEnquiryResponse reads the server's status and either opens AcceptRateFragment with the
 * quoted rate or clears the draft and tells the host.
 */
package com.soldania.sme.enquiry;

import static android.view.View.GONE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soldania.sme.R;
import com.soldania.sme.SmeApplication;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.adapters.BodyTypeAdapter;
import com.soldania.sme.adapters.CompanyTypeAdapter;
import com.soldania.sme.adapters.PlacesAutoCompleteAdapter;
import com.soldania.sme.adapters.ProductAdapter;
import com.soldania.sme.adapters.TruckTypeAdapter;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.CompanyType;
import com.soldania.sme.dto.Coupon;
import com.soldania.sme.dto.PlaceAutocomplete;
import com.soldania.sme.dto.Product;
import com.soldania.sme.dto.TruckBody;
import com.soldania.sme.dto.TruckType;
import com.soldania.sme.map.MapsFragment;
import com.soldania.sme.metadata.MetadataDBHelper;
import com.soldania.sme.provider.CompanyTypeProvider;
import com.soldania.sme.provider.ProductsProvider;
import com.soldania.sme.provider.TruckTypeProvider;
import com.soldania.sme.util.GetPlaces;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a SmeLandingActivity that also implements OnFragmentInteractionListener,
 * because onAttach casts the activity to both types.
 */
public class EnquireFragment extends DialogFragment {
    /**
     * Used as the log tag and also as the name of all four background HandlerThreads.
     */
    static final String LOG_TAG = EnquireFragment.class.getName();
    /**
     * Bounds passed to the place autocomplete loaders.
     */
    private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(
            new LatLng(06.83917, 069.697266), new LatLng(11.781325, 097.075195));
    RadioButton secondRadio;
    ProgressBar startProgress;
    ProgressBar endProgress;
    AutoCompleteTextView startLocationInput;
    AutoCompleteTextView endLocationInput;
    Spinner productSpinner;
    Spinner truckTypeSpinner;
    Button submitButton;
    private OnFragmentInteractionListener interactionListener;
    private GoogleApiClient googleApiClient;
    GetPlaces startPlacesLoader;

    GetPlaces endPlacesLoader;
    PlacesAutoCompleteAdapter startPlacesAdapter;
    PlacesAutoCompleteAdapter endPlacesAdapter;

    UserSessionProvider sessionProvider;
    SmeLandingActivity landingActivity;
    SharedPreferences enquirePrefs;
    TextView distanceView;
    /**
     * Two slots: index 0 is the start place and index 1 is the end place. onStart resets both to
     * null, and any method that finds a LOCS JSON string in the draft replaces the whole array
     * with the parsed value.
     */
    PlaceAutocomplete[] selectedPlaces;
    /**
     * Holds at most one time dialog, because createTimePicker dismisses the previous one before it
     * builds a new one.
     */
    MyTimePicker timePicker;
    View rootView;
    /**
     * Created on the first submit and reused for later ones. onStop and the submit error paths
     * dismiss it.
     */
    Dialog progressDialog;
    MapsFragment mapFragment;
    /**
     * Each thread and its handler are created only while the handler is still null, so they
     * survive onStop and onStart cycles. onStop only clears their queued messages, and onDestroy
     * quits the threads.
     */
    HandlerThread startThread;
    Handler startHandler;
    /**
     * onStart replaces this list and endSuggestions with new empty lists each time it runs.
     */
    ArrayList<PlaceAutocomplete> startSuggestions;
    HandlerThread startCallbackThread;
    Handler startCallbackHandler;
    HandlerThread endCallbackThread;
    Handler endCallbackHandler;
    HandlerThread endThread;
    Handler endHandler;
    ArrayList<PlaceAutocomplete> endSuggestions;
    ProductAdapter productAdapter;
    TruckTypeAdapter truckTypeAdapter;
    BodyTypeAdapter bodyTypeAdapter;
    TruckTypeProvider truckTypeProvider;
    CompanyTypeProvider companyTypeProvider;
    ProductsProvider productsProvider;
    RadioGroup truckCountGroup;
    EditText truckCountInput;
    EditText otherProductInput;
    RadioGroup shipDateGroup;
    EditText shipDateInput;
    RelativeLayout bodyTypeLayout;
    Spinner bodyTypeSpinner;
    RadioButton firstRadio;
    /**
     * Read in onCreate only when arguments exist.
     */
    private String param1;
    private String param2;
    /**
     * The tag used when the child map fragment is placed into enquireMapFrame.
     */
    private String mapFragmentTag = "Map fragment";
    /**
     * Keeps NO_TRUCK in the draft in step with the truck count radio group. populateUi checks a
     * button after this listener is set, so restoring a count also runs this code.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // radio6 shows the free-entry count box. Any text already in the box becomes NO_TRUCK,
            // so "12" stores 12; empty text leaves the stored count as it was.
            if (checkedId == R.id.radio6) {
                truckCountInput.setVisibility(View.VISIBLE);
                String s = truckCountInput.getText().toString();
                if (s.length() != 0) {
                    try {
                        enquirePrefs.edit().putInt("NO_TRUCK", Integer.parseInt(s)).apply();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other button hides the box and stores the integer held in that button's view
                // tag, so a tag of "3" stores 3. A missing or non-numeric tag is caught and
                // printed, and NO_TRUCK keeps its previous value.
                truckCountInput.setVisibility(View.GONE);
                try {
                    enquirePrefs.edit().putInt("NO_TRUCK", Integer.parseInt(radioGroup.findViewById(checkedId).getTag().toString())).apply();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * A picked date opens a time dialog in turn. Only after a time is chosen are the ship date
     * field and SHIP_DATE written.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
            // This Calendar is captured by the time callback. Its current hour and minute seed the
            // time dialog, and the callback later overwrites its date and time with the picked
            // values.
            final Calendar c = Calendar.getInstance();
            final MyTimePicker shipTimePicker = createTimePicker(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    try {
                        // Seconds are set to zero but milliseconds keep the value from
                        // getInstance. For example, 14:30 on a picked day stores that day's
                        // 14:30:00 in epoch milliseconds.
                        c.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
                        shipDateInput.setText(Util.formatDateTime(c.getTimeInMillis()));
                        enquirePrefs.edit().putLong("SHIP_DATE", c.getTimeInMillis()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            shipTimePicker.setTitle(getString(R.string.select_time));
            // Back presses and touches outside do not dismiss the time dialog.
            shipTimePicker.setCancelable(false);
            shipTimePicker.show();
        }
    };
    /**
     * Clears the draft and closes the enquiry when the activity reports a rejected rate. It is
     * registered in onStart and removed in onStop.
     */
    SmeLandingActivity.RateRejectedListeners rateRejectedListener = new RateRejectedListener(this);
    /**
     * Keeps the current day and replaces only the hour and minute, then writes both the field and
     * SHIP_DATE.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // When the picker view has no second child, the callback returns and nothing changes.
            if (null == view.getChildAt(1)) {
                return;
            }
            // On any exception, the ship date falls back to the current moment and the first date
            // radio button is checked, so the draft always ends up with a usable date.
            Calendar c;
            try {
                c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                shipDateInput.setText(Util.formatDateTime(c.getTimeInMillis()));
                enquirePrefs.edit().putLong("SHIP_DATE", c.getTimeInMillis()).apply();
            } catch (NullPointerException e) {
                c = Calendar.getInstance();
                shipDateGroup.check(shipDateGroup.getChildAt(0).getId());
                shipDateInput.setText(Util.formatDateTime(c.getTimeInMillis()));
                enquirePrefs.edit().putLong("SHIP_DATE", c.getTimeInMillis()).apply();
            } catch (IllegalStateException e) {
                c = Calendar.getInstance();
                shipDateGroup.check(shipDateGroup.getChildAt(0).getId());
                shipDateInput.setText(Util.formatDateTime(c.getTimeInMillis()));
                enquirePrefs.edit().putLong("SHIP_DATE", c.getTimeInMillis()).apply();
            } catch (Exception e) {
                c = Calendar.getInstance();
                shipDateGroup.check(shipDateGroup.getChildAt(0).getId());
                shipDateInput.setText(Util.formatDateTime(c.getTimeInMillis()));
                enquirePrefs.edit().putLong("SHIP_DATE", c.getTimeInMillis()).apply();
            }
        }
    };

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public EnquireFragment() {
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static EnquireFragment newInstance() {
        // No arguments are set, so param1 and param2 stay null.
        return new EnquireFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_enquire, container, false);
        // A new map fragment replaces whatever sits in enquireMapFrame each time the view is
        // created. commitAllowingStateLoss lets the commit run even after the activity state has
        // been saved.
        mapFragment = MapsFragment.newInstance("Fragment_Enquire");
        getChildFragmentManager().beginTransaction().replace(R.id.enquireMapFrame, mapFragment, mapFragmentTag).commitAllowingStateLoss();
        // Injection runs on the inflated view before that view is kept in the rootView field; the
        // local variable here hides that field.
        ButterKnife.inject(this, rootView);
        this.rootView = rootView;

        return rootView;
    }

    /**
     * Asks the host to close the enquiry. It does nothing once onDetach has cleared the listener.
     */
    public void notifyListener() {
        if (interactionListener != null) {
            interactionListener.onBackRequested();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast runs first, and a failure here throws the platform's own ClassCastException.
        // Only the second cast is rewrapped with a message.
        landingActivity = (SmeLandingActivity) activity;

        try {
            interactionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideKeyboard(getActivity());
        ZinkaLog.info(LOG_TAG, "Alex: onPause");
        // Depends on sessionProvider, which onStart sets. With no session, the event carries nulls
        // and an id of 0.
        if (sessionProvider.getSession() == null) {
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "CREATE ENQUIRY", new EventData(null, null,
                    null, 0, Util.now()));
        } else {
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "CREATE ENQUIRY", new EventData(sessionProvider.getSession().session_key, null,
                    sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now()));
        }
        EventLogger.incrementUserProps("Create Enquiry Page Views", 1d);
        // The content view timer is restarted here and again in onResume.
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onResume() {
        super.onResume();
        ZinkaLog.info(LOG_TAG, "Alex: onResume");
        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The distance view stays hidden until updateMap finds both places set.
        distanceView.setVisibility(GONE);
        enquirePrefs = landingActivity.getApplicationContext().getSharedPreferences(
                "com.soldania.sme.fragments.enquire_orderPrefs", Context.MODE_PRIVATE);
        productsProvider = ProductsProvider.getInstance(landingActivity);
        truckTypeProvider = TruckTypeProvider.getInstance(landingActivity);
        companyTypeProvider = CompanyTypeProvider.getInstance(landingActivity);

        bodyTypeLayout.setVisibility(GONE);
        startSuggestions = new ArrayList<PlaceAutocomplete>();
        endSuggestions = new ArrayList<PlaceAutocomplete>();
        // A fresh two-slot array. submitEnquiry, validateInput and updateMap replace it from LOCS
        // whenever the draft holds a value.
        selectedPlaces = new PlaceAutocomplete[2];
        // A new client is built and connected on every start, and onStop disconnects it.
        googleApiClient = new GoogleApiClient.Builder(landingActivity)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(new PlacesClientCallbacks(this))
                .addOnConnectionFailedListener(new PlacesClientFailureListener(this)).build();

        googleApiClient.connect();
        sessionProvider = UserSessionProvider.getInstance(landingActivity);

        startPlacesAdapter = new PlacesAutoCompleteAdapter(landingActivity);
        startLocationInput.setAdapter(startPlacesAdapter);


        // Only the first start creates the thread and handler.
        if (startHandler == null) {
            startThread = new HandlerThread(LOG_TAG, Process.THREAD_PRIORITY_BACKGROUND);
            startThread.start();
            // Loads start location suggestions off the main thread
            startHandler = new StartLookupHandler(this, startThread.getLooper());
        }
        truckCountInput.setOnFocusChangeListener(new TruckCountFocusListener(this));

        // The loader is given the client, the bounds and the handler built just above, so the
        // handler must exist first.
        startPlacesLoader = new GetPlaces(landingActivity, googleApiClient, INDIA_BOUNDS,
                null, startHandler);
        startLocationInput.addTextChangedListener(new StartPlaceWatcher(this));
        startLocationInput.setOnItemClickListener(new StartPlaceClickListener(this));
        // Focusing a location field selects its whole text, so typing replaces the old place at
        // once.
        endLocationInput.setSelectAllOnFocus(true);
        startLocationInput.setSelectAllOnFocus(true);
        endPlacesAdapter = new PlacesAutoCompleteAdapter(landingActivity);
        endLocationInput.setAdapter(endPlacesAdapter);
        if (endHandler == null) {
            endThread = new HandlerThread(LOG_TAG, Process.THREAD_PRIORITY_BACKGROUND);
            endThread.start();
            // Loads end location suggestions off the main thread
            endHandler = new EndLookupHandler(this, endThread.getLooper());
        }

        endPlacesLoader = new GetPlaces(landingActivity, googleApiClient, INDIA_BOUNDS,
                null, endHandler);
        endLocationInput.addTextChangedListener(new EndPlaceWatcher(this));

        endLocationInput.setOnItemClickListener(new EndPlaceClickListener(this));

        // ******************** TYPE TEXT CHANGE LISTENER **********************************************************

        otherProductInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the trimmed text, so "  rice " is saved as "rice".
                enquirePrefs.edit().putString("OTHER_PROD_TYPE", s.toString().trim()).apply();
            }
        });

        // *********************************** PRODUCT SPINNER ***********************************************************

        productAdapter = new ProductAdapter(landingActivity, R.layout.item_spinner);

        // An empty product list calls refreshProviders at most twice. The first call loads from
        // the local database if MetadataPref is still false, and sets it true. If the list is
        // still empty, the second call sees true, starts the server fetch and asks the host to
        // close. The same pattern guards the body types, truck types and company types.
        if (productsProvider.getProducts().length == 0) {
            refreshProviders(null);
            if (productsProvider.getProducts().length == 0) {
                refreshProviders(null);
            }
        }
        // The adapter takes whatever array the provider holds now, which can still be empty after
        // the refresh attempts.
        productAdapter.setProducts(productsProvider.getProducts());
        productSpinner.setAdapter(productAdapter);
        productSpinner.setOnItemSelectedListener(new ProductSelectedListener(this));
        // *********************************** BODY TYPE SPINNER ***********************************************************

        bodyTypeAdapter = new BodyTypeAdapter(landingActivity, R.layout.item_spinner);

        if (truckTypeProvider.getTruckBodies().length == 0) {
            refreshProviders(null);
            if (truckTypeProvider.getTruckBodies().length == 0) {
                refreshProviders(null);
            }
        }
        bodyTypeAdapter.setBodyTypes(truckTypeProvider.getTruckBodies());
        bodyTypeSpinner.setAdapter(bodyTypeAdapter);
        bodyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ZinkaLog.info(LOG_TAG, "on Body spinner:position selected=" + position);
                // An invalid position leaves BODY_TYPE unchanged.
                if (position == AdapterView.INVALID_POSITION) {
                    return;
                }

                TruckBody bodyType = bodyTypeAdapter.getBodyType(position);

                ZinkaLog.debug(LOG_TAG, "Alex: body type from spinner =" + bodyType.id);
                // The numeric id is stored as a string. submitEnquiry parses it back with
                // Integer.valueOf, and handleEnquiryResponse with Integer.parseInt.
                enquirePrefs.edit().putString("BODY_TYPE", bodyType.id + "").apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // *********************************** TRUCK SPINNER ***********************************************************

        truckTypeAdapter = new TruckTypeAdapter(landingActivity, R.layout.item_spinner);

        if (truckTypeProvider.getTruckTypes().length == 0) {
            refreshProviders(null);
            if (truckTypeProvider.getTruckTypes().length == 0) {
                refreshProviders(null);
            }
        }
        truckTypeAdapter.setTruckTypes(truckTypeProvider.getTruckTypes());
        truckTypeSpinner.setAdapter(truckTypeAdapter);
        truckTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ZinkaLog.info(LOG_TAG, "on truck : position selected =" + position);
                if (position == AdapterView.INVALID_POSITION) {
                    return;
                }

                TruckType truck = truckTypeAdapter.getTruckType(position);
                if (truck != null) {
                    // is_container equal to 1 hides the body type row, and any other value shows
                    // it. A saved BODY_TYPE stays in the draft while the row is hidden, but
                    // submitEnquiry sends it only for a truck that is not a container.
                    if (truck.is_container == 1) {
                        bodyTypeLayout.setVisibility(GONE);
                    } else {
                        bodyTypeLayout.setVisibility(View.VISIBLE);
                    }
                    ZinkaLog.info(LOG_TAG, "truck selected=" + truck.id + ",isContainer=" + truck.is_container);
                    enquirePrefs.edit().putString("TRUCK_TYPE", truck.id + "").apply();
                } else {
                    // A null truck at a valid position hides the body row and leaves TRUCK_TYPE
                    // unchanged.
                    bodyTypeLayout.setVisibility(GONE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // ********************** SHIP DATE CLICK LISTENER *********************************************

        shipDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current text goes to the date picker helper. The chosen date then
                // flows through dateSetListener into the time dialog.
                Util.generateDatePicker(dateSetListener, shipDateInput.getText().toString(), getActivity());
            }
        });

        submitButton.setOnClickListener(new SubmitClickListener(this));

        // Registered before populateUi, so checking a button while restoring the draft also writes
        // NO_TRUCK.
        truckCountGroup.setOnCheckedChangeListener(checkedChangeListener);



        //******************** Truck Count Text Change Listener ***********************************************************


        truckCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box keeps the last stored count, because empty text is skipped.
                // Text that does not parse is printed and ignored.
                if (s.length() != 0) {
                    try {
                        enquirePrefs.edit().putInt("NO_TRUCK", Integer.parseInt(s.toString())).apply();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //************************** Date radio click listeners *********************************


        firstRadio.setOnClickListener(new TodayClickListener(this));

        secondRadio.setOnClickListener(new TomorrowClickListener(this));

        // Registered on every start and removed in onStop, so each registration is paired with one
        // removal.
        landingActivity.addRateRejectedListener(rateRejectedListener);

        // These callback threads fetch a picked place's details and hand the place on.
        if (startCallbackHandler == null) {
            startCallbackThread = new HandlerThread(LOG_TAG, Process.THREAD_PRIORITY_BACKGROUND);
            startCallbackThread.start();
            startCallbackHandler = new StartDetailsHandler(this, startCallbackThread.getLooper());
        }

        if (endCallbackHandler == null) {
            endCallbackThread = new HandlerThread(LOG_TAG, Process.THREAD_PRIORITY_BACKGROUND);
            endCallbackThread.start();
            endCallbackHandler = new EndDetailsHandler(this, endCallbackThread.getLooper());
        }

        // Runs last, because it needs the draft, all three adapters and the listeners wired above.
        populateUi();
    }

    /**
     * Asks for contact and company details, then submits the enquiry with them. It runs after
     * validation, for a user with no enquiry yet.
     */
    final void showUserDetailsDialog() {
        {


            // Reads the session with no null check, so a session must exist when this dialog
            // opens.
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "CREATE ENQUIRY",
                    new EventData(sessionProvider.getSession().session_key, null,
                            sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now()));
            EventLogger.incrementUserProps("Create Enquiry Page Views", 1d);

            final AlertDialog.Builder builder = new AlertDialog.Builder(landingActivity);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View view = inflater.inflate(R.layout.dialog_enquiry_user_details, null, false);
            final EditText nameInput = (EditText) view.findViewById(R.id.name);
            final EditText companyNameInput = (EditText) view.findViewById(R.id.company_name);
            final EditText phoneInput = (EditText) view.findViewById(R.id.phone_number);
            final EditText alternatePhoneInput = (EditText) view.findViewById(R.id.alternate_phone_number);
            final EditText emailInput = (EditText) view.findViewById(R.id.email_id);
            final TextInputLayout otherCompanyDetailsHeader = (TextInputLayout) view.findViewById(R.id.other_company_details_header);
            final EditText otherCompanyDetailsInput = (EditText) view.findViewById(R.id.other_company_details);
            final Spinner companyTypeSpinner = (Spinner) view.findViewById(R.id.companyType);
            Button submitButton = (Button) view.findViewById(R.id.submit_button);
            // The phone field starts with the session's mobile1 number.
            phoneInput.setText(sessionProvider.getSession().mobile1);
            otherCompanyDetailsHeader.setVisibility(View.GONE);
            // A one-element array lets the anonymous spinner listener below reach the adapter
            // through a final reference.
            final CompanyTypeAdapter[] companyTypeAdapter = new CompanyTypeAdapter[1];
            companyTypeAdapter[0] = new CompanyTypeAdapter(landingActivity, R.layout.item_spinner);

            // Same refresh pattern as for products: the database first, then the server fetch,
            // which also asks the host to close.
            if (companyTypeProvider.getCompanyTypes().length == 0) {
                refreshProviders(null);
                if (companyTypeProvider.getCompanyTypes().length == 0) {
                    refreshProviders(null);
                }
            }
            companyTypeAdapter[0].setCompanyTypes(companyTypeProvider.getCompanyTypes());
            companyTypeSpinner.setAdapter(companyTypeAdapter[0]);
            companyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ZinkaLog.info(LOG_TAG, "onItem number" + position + " selected");
                    // Position 0 returns early, so choosing the first entry never changes whether
                    // the other-details box is visible.
                    if (position == 0) {
                        return;
                    }
                    // Only a value equal to "Others" after trimming, with that exact case, shows
                    // the other-details box.
                    if (companyTypeAdapter[0].getCompanyType(position).value.trim().equals("Others")) {
                        otherCompanyDetailsHeader.setVisibility(View.VISIBLE);
                    } else {
                        otherCompanyDetailsHeader.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            TextView mTitleView = new TextView(landingActivity);
            mTitleView.setText(getString(R.string.please_enter_your_details));
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTitleView.setTextColor(getResources().getColor(android.R.color.black));
            // Padding is given in dp and converted with the screen density. At density 2.0, the
            // left padding is 20 px and the top and bottom padding are 10 px each.
            float scale = getResources().getDisplayMetrics().density;
            mTitleView.setPadding((int) (10 * scale), (int) (5 * scale), 0, (int) (5 * scale));
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            mTitleView.setBackgroundColor(getResources().getColor(android.R.color.white));

            builder.setCustomTitle(mTitleView);
            builder.setView(view);

            final AlertDialog dialog = builder.create();
            // The dialog and its event are shown only while this fragment is visible. The submit
            // listener below is attached either way.
            if (isVisible()) {
                EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "COMPANY DETAILS DIALOG",
                        new EventData(sessionProvider.getSession().session_key, null,
                                sessionProvider.getSession().mobile1, sessionProvider.getSession().id, Util.now()));
                EventTimer.startTrack("CONTENT VIEW");
                EventLogger.incrementUserProps("Company Details Page Views", 1d);
                dialog.show();
            }

            // The listener receives every input, the chosen company type adapter and the dialog,
            // so it can read the details and close the dialog itself.
            submitButton.setOnClickListener(new UserDetailsSubmitListener(this, nameInput, companyNameInput, companyTypeSpinner, companyTypeAdapter[0], otherCompanyDetailsInput, alternatePhoneInput, phoneInput, emailInput, dialog));

        }
    }

    /**
     * index 3 is the start place and 4 is the end, as the place details handlers pass them.
     */
    public void onPlaceSelected(final int index, final PlaceAutocomplete place) {
        // Place details arrive on a background handler thread, so the widget update is moved onto
        // the UI thread.
        landingActivity.runOnUiThread(new SelectedPlaceUpdate(this, index, place));
    }

    /**
     * Sets the widgets from the saved draft. Setting a selection or a checked button can fire the
     * listeners wired in onStart, and they write the same values back to the draft.
     */
    final void populateUi() {
        ZinkaLog.info(LOG_TAG, "populateUI");
        String truckPref = enquirePrefs.getString("TRUCK_TYPE", null);
        if (truckPref != null) {

            // Maps the saved truck id to a spinner position. The body row is shown and restored
            // only for a truck that is not a container.
            int position = truckTypeAdapter.findPositionById(truckPref);
            truckTypeSpinner.setSelection(position);
            TruckType selectedTruck = truckTypeAdapter.getTruckType(position);
            if (selectedTruck != null && selectedTruck.is_container != 1) {
                bodyTypeLayout.setVisibility(View.VISIBLE);
                String bodyPref = enquirePrefs.getString("BODY_TYPE", null);
                ZinkaLog.debug(LOG_TAG, "Alex: body in populate - " + bodyPref);
                if (bodyPref != null) {
                    bodyTypeSpinner.setSelection(bodyTypeAdapter.indexOfId(bodyPref));
                }
            } else {
                bodyTypeLayout.setVisibility(GONE);
            }

        }

        // 0 checks the first button. Counts 1 to 5 check the button at position count minus one,
        // so 3 checks the third child. Larger counts go into the text box.
        int numTrucks = enquirePrefs.getInt("NO_TRUCK", 0);
        if (numTrucks == 0) {
            truckCountGroup.check(truckCountGroup.getChildAt(0).getId());
        } else if (numTrucks <= 5) {
            truckCountGroup.check(truckCountGroup.getChildAt(numTrucks - 1).getId());
        } else
        {
            truckCountInput.setText(String.valueOf(numTrucks));
        }

        long ship_date_millis = enquirePrefs.getLong("SHIP_DATE", 0);
        Calendar c = Calendar.getInstance();
        if (ship_date_millis != 0) {
            Calendar c_pref = Calendar.getInstance();
            c_pref.setTime(new Date(ship_date_millis));
            // Only DAY_OF_YEAR is compared. A matching day checks the first button, and any other
            // day checks the second.
            shipDateGroup.check(shipDateGroup.getChildAt(((c_pref.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) ? 0 : 1)).getId());
            shipDateInput.setText(Util.formatDateTime(ship_date_millis));
        } else {
            shipDateGroup.check(shipDateGroup.getChildAt(0).getId());
            shipDateInput.setText(Util.formatDateTime(System.currentTimeMillis()));
            // With no saved date, the current moment is both shown and stored, so a new draft
            // always has a ship date.
            enquirePrefs.edit().putLong("SHIP_DATE", System.currentTimeMillis()).apply();
        }
        // Restore the product selection saved in the preferences

        String productPref = enquirePrefs.getString("PRODUCT", null);
        if(productPref != null){
            ZinkaLog.info(LOG_TAG, "prod " + productPref);
            productSpinner.setSelection(productAdapter.indexOfId(productPref));
            Product product=productAdapter.getProduct(productAdapter.indexOfId(productPref));
            // The other-product box appears only when the saved product has id 99 and is also the
            // last item in the adapter.
            if (product.id == 99 && productAdapter.indexOfId(productPref) == productAdapter.getCount()-1) {
                otherProductInput.setVisibility(View.VISIBLE);
                String prodTypePref = enquirePrefs.getString("OTHER_PROD_TYPE", null);
                if (prodTypePref != null) {
                    otherProductInput.setText(prodTypePref);
                }
            } else {
                otherProductInput.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    /**
     * Does nothing unless the fragment is visible. Otherwise it shows the distance label followed
     * by the given text.
     */
    public void showDistance(final String s) {
        if (isVisible()) {
            ZinkaLog.info(LOG_TAG, "Alex: distance =" + s);
            distanceView.setText(getString(R.string.distance) + " " + s);
            distanceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the request body from the draft, plus registration_details when companyDetailsMap is
     * not null, and queues a POST to /api/placeSmeRateEnquiry.
     */
    void submitEnquiry(Map<String, String> companyDetailsMap) {
        JSONObject jsonObject = new JSONObject();
        String url = ServerConfig.baseUrl + "/api/placeSmeRateEnquiry";
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("Fragment_Loading");
        if (prev != null) {
            ft.remove(prev);
        }

        Util.hideKeyboard(landingActivity);
        // The loading dialog is created once and shown again on later submits.
        if (progressDialog == null) {
            progressDialog = Util.createLoadingDialog(getActivity(), getString(R.string.submitting));
        }
        progressDialog.show();
        try {


            // LOCS holds the two places as a JSON array. When it is missing or empty, the
            // in-memory selectedPlaces array is sent as it is.
            String locsPrefs = enquirePrefs.getString("LOCS", null);
            if (locsPrefs != null && !locsPrefs.isEmpty()) {
                Gson gson = new Gson();
                Type listType = new TypeToken<PlaceAutocomplete[]>() {
                }.getType();
                selectedPlaces = gson.fromJson(locsPrefs, listType);
            }
            // Only the place_id of each place goes to the server.
            if (selectedPlaces[0] != null) {
                JSONObject startlocation = new JSONObject();
                startlocation.put("place_id", selectedPlaces[0].place_id);
                jsonObject.put("start_location", startlocation);
            }

            if (selectedPlaces[1] != null) {
                JSONObject endlocation = new JSONObject();
                endlocation.put("place_id", selectedPlaces[1].place_id);
                jsonObject.put("end_location", endlocation);
            }


            jsonObject.put("product_type", enquirePrefs.getString("PRODUCT", null));

            String productPref = enquirePrefs.getString("PRODUCT", null);
            // product_type_others is sent only for product id 99 in the last adapter position, the
            // same test that populateUi uses.
            if (productPref != null && productAdapter.getProduct(productAdapter.indexOfId(productPref)).id == 99 && productAdapter.indexOfId(productPref) == productAdapter.getCount()-1) {
                String prodTypePref = enquirePrefs.getString("OTHER_PROD_TYPE", null);
                if (prodTypePref != null) {
                    jsonObject.put("product_type_others", prodTypePref);
                }
            }

            jsonObject.put("truck_type", enquirePrefs.getString("TRUCK_TYPE", null));

            String truckPref = enquirePrefs.getString("TRUCK_TYPE", null);
            if (truckPref != null) {
                TruckType selectedTruck = truckTypeAdapter.getTruckType(truckTypeAdapter.findPositionById(truckPref));

                if (selectedTruck != null && selectedTruck.is_container != 1 && enquirePrefs.getString("BODY_TYPE", null) != null) {
                    // body_type is sent as an integer and only for a truck that is not a
                    // container. A non-numeric stored value throws NumberFormatException, which
                    // the JSONException handler below does not catch.
                    int bodyId = Integer.valueOf(enquirePrefs.getString("BODY_TYPE", null));
                    jsonObject.put("body_type", bodyId);
                }

            }

            // A missing count defaults to 1 here, while validateInput treats a missing count as 0
            // and rejects it.
            jsonObject.put("num_trucks", enquirePrefs.getInt("NO_TRUCK", 1));
            jsonObject.put("shipment_date", enquirePrefs.getLong("SHIP_DATE", 0));
            jsonObject.put("session_key", sessionProvider.getSession().session_key);

            JSONObject companyDetails = new JSONObject();
            if (companyDetailsMap != null) {
                for (Map.Entry<String, String> entry : companyDetailsMap.entrySet()) {
                    // company_type is converted to an integer. Every other entry is copied as a
                    // string.
                    if (entry.getKey().equals("company_type")){
                        companyDetails.put(entry.getKey(), Integer.valueOf(entry.getValue()));
                    }else {
                        companyDetails.put(entry.getKey(), entry.getValue());
                    }

                }
                jsonObject.put("registration_details", companyDetails);
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, jsonObject,
                    new EnquiryResponseListener(this),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ZinkaLog.error(LOG_TAG, "Enquiry rate Response fail");
                            String message = null;

                            // The chosen message goes only to the debug log. The user always sees
                            // the fixed rate_not_fetched alert.
                            if (volleyError instanceof NetworkError) {
                                message = getString(R.string.cannot_connect_network);
                            } else if (volleyError instanceof ServerError) {
                                message = getString(R.string.server_error);
                            } else if (volleyError instanceof AuthFailureError) {
                                message = getString(R.string.username_password_incorrect);
                            } else if (volleyError instanceof ParseError) {
                                message = getString(R.string.parse_error);
                            } else if (volleyError instanceof NoConnectionError) {
                                message = getString(R.string.cannot_connect_internet);
                            } else if (volleyError instanceof TimeoutError) {
                                message = getString(R.string.connection_timed_out);
                            }
                            ZinkaLog.debug(LOG_TAG, "Message:" + message);
                            Crashlytics.logException(volleyError);

                            progressDialog.dismiss();

                            showAlert(getString(R.string.rate_not_fetched), getString(R.string.rate_not_fetched_message), getString(R.string.ok));

                        }
                    });
            // Log the request without the session key
            JSONObject loggedRequest = new JSONObject(jsonObject.toString());
            loggedRequest.remove("session_key");
            ZinkaLog.debug(LOG_TAG, "Enquire Rate Request " + loggedRequest);
            jsonObjectRequest.setShouldCache(false);

            // A timeout of 0 tells the HTTP connection to wait with no limit. A retry count of -1
            // means Volley makes one attempt and never retries.
            int socketTimeout = 0;
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            SmeApplication.getInstance().getRequestQueue().add(jsonObjectRequest).setTag(this);

        } catch (JSONException e) {
            ZinkaLog.error(LOG_TAG, "Failed enquiry:" + e);
            // The toast shows the exception text. The loading dialog is dismissed only while the
            // fragment is visible.
            Toast.makeText(landingActivity.getApplicationContext(), getString(R.string.enquiry_request_fail) + e, Toast.LENGTH_SHORT).show();
            if (isVisible()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    void handleEnquiryResponse(JSONObject response) {
        ZinkaLog.info(LOG_TAG, "displayConfirmationDialog: " + response);

        // status is read before coupons, so a reply without applicable_coupons still gives a
        // status, and coupons stays null.
        Coupon[] coupons = null;
        String status = null;
        try {
            status = response.getString("status");
            coupons = new Gson().fromJson(response.getJSONArray("applicable_coupons").toString(), Coupon[].class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "RATE AVAILABLE" opens the accept-rate dialog and "ENQUIRED" resets the draft. A null or
        // any other status does nothing further here.
        if (status != null && status.equals("RATE AVAILABLE")) {

            Bundle args = new Bundle();
            try {
                args.putString("ENQUIRY_ID", String.valueOf(response.getInt("id")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (response.has("payment_terms")) {
                try {
                    args.putString("PAYMENT_TERMS", response.getString("payment_terms"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A missing payment_terms is passed on as an empty string rather than left out.
                args.putString("PAYMENT_TERMS", "");
            }
            String locsPrefs = enquirePrefs.getString("LOCS", null);
            if (locsPrefs != null && !locsPrefs.isEmpty()) {
                Gson gson = new Gson();
                Type listType = new TypeToken<PlaceAutocomplete[]>() {
                }.getType();
                // Reads the places again from the draft so the arguments match what was submitted.
                selectedPlaces = gson.fromJson(locsPrefs, listType);
            }
            if (selectedPlaces[0] != null) {
                args.putString("START_LOC", selectedPlaces[0].name);
                // This takes the second comma-separated part of the description, so "X, Y, Z"
                // gives " Y" with its leading space kept. A description without a comma gives no
                // city.
                String[] startParts = selectedPlaces[0].descreption.split(",");
                args.putString("START_CITY", startParts.length > 1 ? startParts[1] : null);
            }
            if (selectedPlaces[1] != null) {
                args.putString("END_LOC", selectedPlaces[1].name);
                String[] endParts = selectedPlaces[1].descreption.split(",");
                args.putString("END_CITY", endParts.length > 1 ? endParts[1] : null);
            }
            try {
                // The quoted rate comes from adhoc_rate as a string. If the field is missing, RATE
                // is left out.
                args.putString("RATE", response.getString("adhoc_rate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // All three lookups share one try block, so the first failure skips the rest. For a
            // container truck with no BODY_TYPE, parseInt(null) throws, and PRODUCT_TYPE and
            // TRUCK_TYPE are set but BODY_TYPE is not.
            try {
                args.putString("PRODUCT_TYPE", productsProvider.getProduct(Integer.parseInt(enquirePrefs.getString("PRODUCT", null))).name);
                args.putString("TRUCK_TYPE", truckTypeProvider.getTruckType(Integer.parseInt(enquirePrefs.getString("TRUCK_TYPE", null))).truck_type);
                args.putString("BODY_TYPE", truckTypeProvider.getTruckBody(Integer.parseInt(enquirePrefs.getString("BODY_TYPE", null))).value);
            } catch (Exception e) {
                ZinkaLog.error(LOG_TAG, "Null pointer while getting prod and truck and body");
            }
            // A missing count is shown as 0 here.
            args.putString("NO_TRUCKS", String.valueOf(enquirePrefs.getInt("NO_TRUCK", 0)));
            args.putString("SHIPMENT_DATE", Util.formatDateTime(enquirePrefs.getLong("SHIP_DATE", 0)));
            if (coupons != null) {
                // Only the first coupon is passed on, and only when its code is non-null and not
                // empty.
                if (coupons.length > 0 && coupons[0].coupon_code != null && !coupons[0].coupon_code.isEmpty()) {
                    args.putString("COUPON_CODE", coupons[0].coupon_code);
                }
            }
            // Any earlier accept-rate dialog is removed in the same transaction. show then adds
            // the new one under the same tag and commits, with the transaction on the back stack.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("Fragment_Accept_Rate");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            DialogFragment df = AcceptRateFragment.newInstance(args);
            df.show(ft, "Fragment_Accept_Rate");
            df.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            // After a quoted rate, the draft is cleared, so the next enquiry starts empty.
            enquirePrefs.edit().clear().apply();
        } else if (status != null && status.equals("ENQUIRED")) {
            resetEnquiry();
        }
    }

    /**
     * The OK button has no action beyond the dialog's own dismissal. The alert is shown only while
     * the fragment is visible.
     */
    void showAlert(String title, String message, String okButtonText) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(landingActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        if (isVisible()) {
            dialog.show();
        }
    }


    /**
     * At most one time dialog exists at a time. The false argument asks for 12-hour display.
     */
    public MyTimePicker createTimePicker(TimePickerDialog.OnTimeSetListener callback, int hour, int min) {
        if (timePicker != null) {
            timePicker.dismiss();
            timePicker = null;
        }
        timePicker = new MyTimePicker(landingActivity, callback, hour, min, false);

        return timePicker;
    }

    /**
     * Index 0 updates only the start field and index 1 only the end field. Any other value, such
     * as 3 or 4, passes both checks and updates whichever places are set. Nothing happens unless
     * LOCS is present in the draft.
     */
    void updateMap(final int index) {
        ZinkaLog.info(LOG_TAG, "updateMap");
        String locsPrefs = enquirePrefs.getString("LOCS", null);
        if (locsPrefs != null && !locsPrefs.isEmpty()) {
            Gson gson = new Gson();
            Type listType = new TypeToken<PlaceAutocomplete[]>() {
            }.getType();
            selectedPlaces = gson.fromJson(locsPrefs, listType);
            ZinkaLog.info(LOG_TAG, "LocArray");

            if (selectedPlaces[0] != null && index != 1) {
                startLocationInput.setText(selectedPlaces[0].descreption);
                startLocationInput.dismissDropDown();
                productSpinner.requestFocus();
                Util.hideKeyboard(getActivity());
            }
            if (selectedPlaces[1] != null && index != 0) {
                endLocationInput.setText(selectedPlaces[1].descreption);
                endLocationInput.dismissDropDown();
                productSpinner.requestFocus();
                Util.hideKeyboard(getActivity());
            }
            // The distance view is shown only when both places are set.
            if(selectedPlaces[0] != null && selectedPlaces[1] != null){
                distanceView.setVisibility(View.VISIBLE);
            } else {
                distanceView.setVisibility(GONE);
            }
            // The map receives the whole two-slot array, which may hold one null slot.
            mapFragment.showPlaces(selectedPlaces);

        }
    }

    void updateResults(int index) {
        ZinkaLog.info(LOG_TAG, "updateResults : " + index);
        // 0 refreshes the start suggestions and 1 the end suggestions, each posted to run on its
        // view's UI thread. Other indices are ignored.
        switch (index) {
            case 0:
                startLocationInput.post(new StartSuggestionsUpdate(this));

                break;
            case 1:
                endLocationInput.post(new EndSuggestionsUpdate(this));

                break;
            default:
                break;
        }
    }

    public void showMessage(final String text) {

        // Nothing is shown once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new AutocompleteErrorToast(this, text));
        }
    }

    /**
     * Clears the draft and reports the enquiry submitted, but only while a listener is attached.
     */
    public void resetEnquiry() {
        if (interactionListener != null) {
            enquirePrefs.edit().clear().apply();
            interactionListener.onEnquirySubmitted();
        }
    }

    /**
     * Asks the host to go back and then to update Play services, but only while a listener is
     * attached.
     */
    public void proceedToNext() {
        if (interactionListener != null) {
            notifyListener();
            interactionListener.onPlayServicesUpdateRequired();
        }
    }

    /**
     * Checks the draft in a fixed order and reports only the first failure, with focus, a log line
     * and a toast. It returns true only when every check passes.
     */
    final boolean validateInput() {
        ZinkaLog.info(LOG_TAG, "checkMandatory");
        String locsPrefs = enquirePrefs.getString("LOCS", null);
        if (locsPrefs != null && !locsPrefs.isEmpty()) {
            Gson gson = new Gson();
            Type listType = new TypeToken<PlaceAutocomplete[]>() {
            }.getType();
            selectedPlaces = gson.fromJson(locsPrefs, listType);
        }
        boolean proceed = false;
        // A place with no place_id fails in the same way as a missing place, and the field error
        // asks the user to wait for the suggestion list.
        if (selectedPlaces[0] == null || selectedPlaces[0].place_id == null) {

            startLocationInput.requestFocus();
            startLocationInput.setError(getString(R.string.error_wait_autocomplete_list));
            ZinkaLog.error(LOG_TAG, "Invalid start location");
            Toast.makeText(landingActivity, getString(R.string.mandatory_start_loc), Toast.LENGTH_SHORT).show();
        } else if (selectedPlaces[1] == null || selectedPlaces[1].place_id == null) {

            endLocationInput.requestFocus();
            endLocationInput.setError(getString(R.string.error_wait_autocomplete_list));
            ZinkaLog.error(LOG_TAG, "Invalid end location");
            Toast.makeText(landingActivity, getString(R.string.mandatory_end_loc), Toast.LENGTH_SHORT).show();
        }

        else if ((enquirePrefs.getString("PRODUCT", null) == null) || enquirePrefs.getString("PRODUCT", null).equals("-1")) {

            productSpinner.requestFocus();
            ZinkaLog.error(LOG_TAG, "Invalid product type");
            Toast.makeText(landingActivity, getString(R.string.mandatory_prod_type), Toast.LENGTH_SHORT).show();

        } else if (productAdapter.getProduct(productAdapter.indexOfId(enquirePrefs.getString("PRODUCT", null))).id == 99 &&
                (enquirePrefs.getString("OTHER_PROD_TYPE", null) == null || enquirePrefs.getString("OTHER_PROD_TYPE", null).length() == 0)) {
            otherProductInput.requestFocus();
            ZinkaLog.error(LOG_TAG, "Invalid other products type");
            Toast.makeText(landingActivity, getString(R.string.mandatory_enter_other_prod_type), Toast.LENGTH_SHORT).show();
        } else if ((enquirePrefs.getString("TRUCK_TYPE", null) == null) || (enquirePrefs.getString("TRUCK_TYPE", null).equals("-1"))) {

            truckTypeSpinner.requestFocus();
            ZinkaLog.error(LOG_TAG, "Invalid truck type");
            Toast.makeText(landingActivity, getString(R.string.mandatory_truck_type), Toast.LENGTH_SHORT).show();
        } else if ((truckTypeAdapter.getTruckType(truckTypeAdapter.findPositionById(enquirePrefs.getString("TRUCK_TYPE", null))) != null) &&
                (truckTypeAdapter.getTruckType(truckTypeAdapter.findPositionById(enquirePrefs.getString("TRUCK_TYPE", null))).is_container != 1) &&
                ((enquirePrefs.getString("BODY_TYPE", null) == null) || (enquirePrefs.getString("BODY_TYPE", null).equals("-1")))) {
            bodyTypeSpinner.requestFocus();
            ZinkaLog.error(LOG_TAG, "Invalid body type");
            Toast.makeText(landingActivity, getString(R.string.mandatory_body_type), Toast.LENGTH_SHORT).show();

        } else if ((enquirePrefs.getInt("NO_TRUCK", 0) == 0) || (truckCountInput.getText().length() == 0 && truckCountGroup.getCheckedRadioButtonId() == -1)) {
            ZinkaLog.error(LOG_TAG, "Invalid number of trucks");
            Toast.makeText(landingActivity, getString(R.string.mandatory_no_trucks), Toast.LENGTH_SHORT).show();
        } else if (enquirePrefs.getLong("SHIP_DATE", 0) == 0 || (enquirePrefs.getLong("SHIP_DATE", 0) < System.currentTimeMillis() && !DateUtils.isToday(enquirePrefs.getLong("SHIP_DATE", 0)))) {
            firstRadio.requestFocus();
            ZinkaLog.error(LOG_TAG, "Invalid date type");
            Toast.makeText(landingActivity, getString(R.string.mandatory_ship_date), Toast.LENGTH_SHORT).show();
        } else {
            proceed = true;
        }
        return proceed;
    }

    /**
     * Every caller shown passes null for e, so the logged exception and the one sent to
     * Crashlytics are null.
     */
    private void refreshProviders(Exception e) {
        ZinkaLog.info(LOG_TAG, "refreshProviders");
        SharedPreferences dbPrefs = landingActivity.getSharedPreferences("com.soldania.sme.Database.Db_Prefs", Context.MODE_PRIVATE);
        truckTypeProvider = TruckTypeProvider.getInstance(getActivity());
        productsProvider = ProductsProvider.getInstance(getActivity());
        companyTypeProvider = CompanyTypeProvider.getInstance(getActivity());
        // MetadataPref lets the local database load run only once. It is set to true before the
        // load, so every later call goes straight to the server fetch and asks the host to close.
        if (!dbPrefs.getBoolean("MetadataPref", false)) {
            ZinkaLog.error(LOG_TAG, "Exception=" + e);
            ZinkaLog.info(LOG_TAG, "Fetching from DB");
            dbPrefs.edit().putBoolean("MetadataPref", true).apply();
            Crashlytics.logException(e);
            MetadataDBHelper metadataDBHelper = MetadataDBHelper.getInstance(landingActivity);
            Product[] products = metadataDBHelper.queryProducts();
            productsProvider.setProducts(products);
            // 9 is the metadata id under which the truck types are stored.
            JSONObject metadataObject = metadataDBHelper.queryMetaDataObject(9);
            truckTypeProvider.loadTruckTypes(metadataObject);
            CompanyType[] companyTypes = metadataDBHelper.queryCompanyTypes();
            companyTypeProvider.setCompanyTypes(companyTypes);
            // The load counts as successful only when products, the metadata object and company
            // types are all non-null. Otherwise it falls back to the server fetch and closes.
            if (metadataObject != null && products != null && companyTypes != null) {
                ZinkaLog.info(LOG_TAG, "refresh provider successful");
            } else {
                ZinkaLog.error(LOG_TAG, "Exception=" + e);
                ZinkaLog.info(LOG_TAG, "refresh from DB failed, refresh from server again");
                productsProvider.startFetchService(landingActivity);
                notifyListener();
            }
        } else {
            ZinkaLog.error(LOG_TAG, "Exception=" + e);
            ZinkaLog.info(LOG_TAG, "refreshing from server");
            productsProvider.startFetchService(landingActivity);
            notifyListener();
        }
    }

    @Override
    public void onStop() {
        // The loading dialog is dismissed before the superclass stops the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onStop();
        // Drops every queued request tagged with this fragment, including a pending enquiry.
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
        // onStart builds and connects a new client each time.
        googleApiClient.disconnect();
        landingActivity.removeRateRejectedListener(rateRejectedListener);
        // Clears only pending messages. The handlers stay, and onStart reuses them because it
        // creates handlers only while they are null.
        startHandler.removeCallbacksAndMessages(null);
        endHandler.removeCallbacksAndMessages(null);
        startCallbackHandler.removeCallbacksAndMessages(null);
        endCallbackHandler.removeCallbacksAndMessages(null);

    }

    /**
     * The worker threads end with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A thread can still be null if onStart never ran, so each one is checked before quit.
        for (HandlerThread thread : new HandlerThread[]{startThread, endThread, startCallbackThread, endCallbackThread}) {
            if (thread != null) {
                thread.quit();
            }
        }
    }

    /**
     * Passes every argument straight to TimePickerDialog. createTimePicker uses it to track the
     * single open time dialog.
     */
    public class MyTimePicker extends TimePickerDialog {
        MyTimePicker(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);
        }
    }

    /**
     * Callbacks to the host: close the enquiry, enquiry submitted, Play services update needed.
     */
    public interface OnFragmentInteractionListener {
        void onBackRequested();
        void onEnquirySubmitted();
        void onPlayServicesUpdateRequired();
    }
}
