/*
 * Shows an enquiry on a map and lets the user choose or add pickup and drop warehouses, pick a
 * payment mode and turn the enquiry into an order, using three JSON POST endpoints. Fragment
 * arguments supply the enquiry id, coupon, rate and display text. onStart reads them, shows a
 * loading dialog and fetches the enquiry details, whose reply fills enquiryInfo and puts markers
 * and a route on the child map. The picker and add-warehouse flows fill curSrcWarehouse and
 * curDestWarehouse, and placeOrder needs both before it sends the order. Every request is tagged
 * with the fragment so onDestroy can cancel it, and a single progressDialog field is shared by all
 * of them and replaced whenever a new request starts.
 */
package com.soldania.sme.enquiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.analytics.EventTimer;
import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.EnquiryInfo;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.dto.Warehouses;
import com.soldania.sme.map.MapsFragment;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.soldania.sme.util.ZinkaRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderFragment extends Fragment
{
    final static String logTag = CreateOrderFragment.class.getName();

    /**
     * Read from the ENQUIRY_ID argument on every onStart and sent with all three requests.
     */
    String enquiryId;
    /**
     * Read from the COUPON_CODE argument on every onStart, and set to null when the server rejects
     * the coupon so the retried order goes without it.
     */
    String couponCode;

    /**
     * Stays null until the enquiry-details reply arrives, so both warehouse click handlers check
     * it first and show a retry toast instead of opening a picker.
     */
    EnquiryInfo         enquiryInfo;
    /**
     * Both selected warehouses start as null and are set only through setWarehouse; placeOrder
     * refuses to send until both are set.
     */
    Warehouses          curSrcWarehouse;
    Warehouses          curDestWarehouse;
    /**
     * Shared by the fetch, add-warehouse and place-order requests; each new request overwrites it
     * with a fresh dialog, and onStop dismisses whichever one is current.
     */
    Dialog              progressDialog;
    MapsFragment        mapsFragment;
    UserSession         userSession;
    /**
     * Taken from the RATE argument in onCreateView and shown in the coupon-error message.
     */
    String              rate;

    private OnFragmentInteractionListener listener;


    EditText	mPickWarehouseBtn;

    EditText	mDropWarehouse;

    TextView	       mDistance;

    EditText startLoc;

    EditText endLoc;

    RadioGroup mPaymentModeRadioGroup;

    TextView modeOfPaymentTv;

    TextView   mEnquiryDiscount;


    /**
     * Set in onAttach, so it is available before onCreateView uses it to adjust the host's frames,
     * title and toolbar.
     */
    private SmeLandingActivity landingActivity;
    View rootView;

    private UserSessionProvider sessionProvider;

    /**
     * The host activity must implement this; onAttach enforces that, and onCreateOrderClosed is
     * called each time the view is destroyed.
     */
    public interface OnFragmentInteractionListener {
        public void onCreateOrderClosed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is read once here; fetchEnquiryDetails and placeOrder read it again from the
        // provider at request time, while the event logging uses this cached copy.
        sessionProvider = UserSessionProvider.getInstance(getActivity());
        userSession = sessionProvider.getSession();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Shows the content frame, hides the overlay and makes the toolbar transparent with an
        // empty title, so the map sits under the toolbar.
        if (landingActivity != null) {
            landingActivity.getContentFrame().setVisibility(View.VISIBLE);
            landingActivity.getOverlayFrame().setVisibility(View.GONE);
            landingActivity.getTitleHelper().setTitle("");
            landingActivity.getToolbar().setBackgroundColor((getResources().getColor(R.color.transparent)));
        }

        // The arguments bundle must be set before the fragment is shown; this method and onStart
        // read it without a null check.
        Bundle args = getArguments();
        rate = args.getString("RATE");
        rootView =  inflater.inflate(R.layout.fragment_create_order, container, false);
        mapsFragment = MapsFragment.newInstance("Fragment_Create_order");
        // The map is a child fragment placed into enquireMapFrame; commitAllowingStateLoss lets
        // the replace go through even after the state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.enquireMapFrame, mapsFragment, logTag).commitAllowingStateLoss();
        // Must run after the inflate and before mEnquiryDiscount is used below, because it fills
        // the view fields from rootView.
        ButterKnife.inject(this, rootView);

        // Bundle.getInt returns 0 for a missing key, so the discount line shows only when both
        // DISCOUNT and FINAL_RATE are present and non-zero; for example DISCOUNT 200 with
        // FINAL_RATE 0 hides it.
        mEnquiryDiscount.setVisibility(args.getInt("DISCOUNT") != 0 &&
                       args.getInt("FINAL_RATE") != 0 ? View.VISIBLE : View.GONE);

        // The text is set even when the view is hidden, with DISCOUNT as the format argument.
        mEnquiryDiscount.setText(getString(R.string.congrats_message,args.getInt("DISCOUNT")));

        return rootView;
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ZinkaLog.info(logTag, "Devon: onDestroyView");
        // Tells the host that the create-order screen closed every time the view goes away, not
        // only when the fragment is destroyed.
        notifyListenerDestroyed();
    }
    @Override
    public void onDestroy()
    {

        super.onDestroy();
        // Cancels every queued or in-flight request tagged with this fragment, which is the tag
        // given to all three requests, so no reply reaches a destroyed fragment.
        SmeApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The cast to SmeLandingActivity comes first, so an activity of another type fails here
        // before the listener check below is reached.
        landingActivity = (SmeLandingActivity) activity;
        try {
            // Rethrows with a message that names the interface the activity is missing.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    /**
     * Safe to call before onAttach, because the listener is null then and the call does nothing.
     */
    public void notifyListenerDestroyed() {
        if (listener != null) {
            listener.onCreateOrderClosed();
        }
    }
    @Override
    public void onStop() {

        // Closes any loading dialog that is still showing, so none outlives the visible screen.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onStop();
        ZinkaLog.info(logTag, "Devon: onStop");
    }
    @Override
    public void onStart()
    {
        super.onStart();
        ZinkaLog.info(logTag, "Devon: onStart");
        // Tints the backgrounds of the two location fields with light_grey using SRC_IN, which
        // repaints the underline in that colour.
        startLoc.getBackground().setColorFilter(getResources().getColor(R.color.light_grey), PorterDuff.Mode.SRC_IN);
        endLoc.getBackground().setColorFilter(getResources().getColor(R.color.light_grey), PorterDuff.Mode.SRC_IN);

        // Customers never choose a payment mode, so its label and radio group are hidden;
        // placeOrder skips both the check and the field for them.
        if (sessionProvider.isCustomer())
        {
            modeOfPaymentTv.setVisibility(View.GONE);
            mPaymentModeRadioGroup.setVisibility(View.GONE);
        }
        else
        {
            modeOfPaymentTv.setVisibility(View.VISIBLE);
            mPaymentModeRadioGroup.setVisibility(View.VISIBLE);
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("LOADING_FRAGMENT");
        if (prev != null) {
            ft.remove(prev);
        }

        // This dialog is dismissed by the enquiry-details reply or its error, or by onStop.
        progressDialog = Util.createLoadingDialog(getActivity(),
                getString(R.string.please_wait));
        progressDialog.show();

        Bundle args = getArguments();

        // These values are re-read on every start, so a coupon cleared after a coupon error comes
        // back from the arguments after the fragment is stopped and started again.
        enquiryId = args.getString("ENQUIRY_ID");

        this.couponCode = args.getString("COUPON_CODE");

        // The fetch runs on every onStart, so returning to the screen reloads the enquiry and
        // redraws the map.
        fetchEnquiryDetails();
        ((TextView) rootView.findViewById(R.id.product_type)).setText
                (getResources().getString(R.string.type_product,
                        args.getString("PRODUCT_TYPE")));

        ((TextView) rootView.findViewById(R.id.truck_type)).setText
                (getResources().getString(R.string.type_truck,
                        args.getString("TRUCK_TYPE")));

        // BODY_TYPE is optional; without it the body-type line is hidden rather than filled with
        // an empty value.
        if(args.getString("BODY_TYPE") != null)
        {
            rootView.findViewById(R.id.body_type).setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.body_type)).setText
                    (getResources().getString(R.string.type_body,
                            args.getString("BODY_TYPE")));
        }
        else
        {
            rootView.findViewById(R.id.body_type).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.no_trucks)).setText
                (getResources().getString(R.string.number_truck,
                        args.getString("NO_TRUCKS")));

        ((TextView) rootView.findViewById(R.id.shipment_date)).setText
                (getResources().getString(R.string.shipment_date,
                        args.getString("SHIPMENT_DATE")));

        // The click listeners are attached again on every onStart, and each new one replaces the
        // previous one.
        mPickWarehouseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enquiryInfo == null) {
                    Toast.makeText(getActivity(), getString(R.string.error_fetching_kindly_retry), Toast.LENGTH_SHORT).show();
                    return;
                }

                WarehousePickerDialog warehousePickerDialog = new WarehousePickerDialog();
                Bundle b = new Bundle();
                // The pickup picker lists the enquiry's start warehouses, while the drop picker
                // below lists the end ones. Both share request code 1 and differ only in their
                // list and their WAREHOUSE_TYPE argument.
                b.putParcelableArrayList("WAREHOUSE_LIST", enquiryInfo.getStartWarehouses());
                b.putString("WAREHOUSE_TYPE", "source");
                warehousePickerDialog.setTargetFragment(CreateOrderFragment.this, 1);
                warehousePickerDialog.setArguments(b);
                warehousePickerDialog.show(getFragmentManager(),"SHOW_WAREHOUSES");
            }
        });

        mDropWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enquiryInfo == null) {
                    Toast.makeText(getActivity(), getString(R.string.error_fetching_kindly_retry), Toast.LENGTH_SHORT).show();
                    return;
                }
                final WarehousePickerDialog warehousePickerDialog = new WarehousePickerDialog();
                final Bundle b = new Bundle();
                b.putParcelableArrayList("WAREHOUSE_LIST", enquiryInfo.getEndWarehouses());
                b.putString("WAREHOUSE_TYPE", "destination");
                warehousePickerDialog.setTargetFragment(CreateOrderFragment.this, 1);
                warehousePickerDialog.setArguments(b);
                warehousePickerDialog.show(getFragmentManager(), "SHOW_WAREHOUSES");
            }
        });

        // The submit button does all of its checking inside placeOrder.
        rootView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    /**
     * Applies a chosen warehouse of type "source" or "destination" to the matching field and its
     * button text. A null warehouse shows a toast instead, and any other type string changes
     * nothing. The current progress dialog is dismissed in every case.
     */
    public void setWarehouse(final Warehouses requestedWarehouse, final String warehouseType) {

        if(progressDialog != null)
        {
            progressDialog.dismiss();
        }

        if (requestedWarehouse != null) {
            switch (warehouseType) {
                case "source":
                    curSrcWarehouse = requestedWarehouse;
                    mPickWarehouseBtn.setText(requestedWarehouse.getName());
                    break;
                case "destination":
                    curDestWarehouse = requestedWarehouse;
                    mDropWarehouse.setText(requestedWarehouse.getName());
                    break;
            }
        }
        else{
        Toast.makeText(getActivity(), getString(R.string.no_warehouse_selected), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts a new warehouse for the given side of the enquiry. On success it adds the warehouse to
     * the enquiry's list for that side and selects it.
     */
    private void submitWarehouse(final HashMap<String, String> warehouseDetails, final String warehouseType) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("LOADING_FRAGMENT");
        if (prev != null) {
            ft.remove(prev);
        }

        progressDialog = Util.createLoadingDialog(getActivity(),
                getString(R.string.submitting));
        progressDialog.show();

        JSONObject postData = new JSONObject();
        String      url     = ServerConfig.baseUrl + "/api/addSmeWarehouse";

        try {

            // The option field carries the same "source" or "destination" string that picks the
            // list below.
            postData.put("session_key", userSession.session_key);
            postData.put("enquiry_id", enquiryId);
            postData.put("option", warehouseType);
            postData.put("warehouse_name", warehouseDetails.get("WAREHOUSE_NAME"));
            postData.put("warehouse_street_address", warehouseDetails.get("WAREHOUSE_ADDRESS"));
            postData.put("warehouse_contact_name", warehouseDetails.get("CONTACT_PERSON"));
            postData.put("warehouse_contact_number", warehouseDetails.get("PHONE_NUMBER"));
            postData.put("warehouse_email", warehouseDetails.get("EMAIL_ID"));

            // This logs the ids of the warehouses already selected, with null for a side that has
            // none yet.
            EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "CREATE ORDER", "ADD WAREHOUSE",
                    new EventData(userSession.session_key, null, userSession.mobile1, userSession.id, enquiryId,
                                enquiryInfo.getStartLocation(), curSrcWarehouse == null ? null : curSrcWarehouse.getId().toString(),
                                enquiryInfo.getEndLocation(), curDestWarehouse == null? null : curDestWarehouse.getId().toString(),
                                Util.now()));

            JsonObjectRequest request = new JsonObjectRequest(url, postData, new Response.Listener<JSONObject>()
            {
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        // An error value of 0 means success; any other value only shows a failure
                        // toast when the view is visible.
                        if(response.getInt("error") == 0)
                        {
                            EventLogger.incrementUserProps("Warehouses Added",1.0);
                            Warehouses warehouse = new Warehouses();
                            warehouse.setName(warehouseDetails.get("WAREHOUSE_NAME"));
                            warehouse.setAddress(warehouseDetails.get("WAREHOUSE_ADDRESS"));
                            // The result holds the new id under start_warehouse_id or under
                            // end_warehouse_id; for example a result of {"start_warehouse_id": 17}
                            // gives the warehouse id 17.
                            if (response.getJSONObject("result").has("start_warehouse_id")) {
                                warehouse.setId(response.getJSONObject("result").getInt("start_warehouse_id"));
                            } else {
                                warehouse.setId(response.getJSONObject("result").getInt("end_warehouse_id"));
                            }
                            if(warehouseType.equals("source")) {
                                // The new warehouse goes into the same enquiryInfo list that the
                                // picker reads when it is opened, so it is listed the next time.
                                enquiryInfo.getStartWarehouses().add(warehouse);
                            } else {
                                enquiryInfo.getEndWarehouses().add(warehouse);
                            }
                            // setWarehouse also dismisses the progress dialog, before the success
                            // alert is shown.
                            setWarehouse(warehouse, warehouseType);                                 //set as selected warehouse

                            if(isVisible()) {
                                Util.createAlertDialog(
                                        getActivity(),
                                        getString(R.string.add_warehouse_success),
                                        getString(R.string.warehouse_added_successfully),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                ).show();
                            }
                        }
                        else
                        {
                            if(isVisible())
                            {
                                Toast.makeText(getActivity(),getString(R.string.add_warehouse_failure),Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                    catch(JSONException jse)
                    {
                        jse.printStackTrace();
                    }
                    // Runs after success, after a server error and after a JSONException, so the
                    // dialog is closed whichever way the reply was handled.
                    if (isVisible() && progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Unlike the success path, this dismisses the dialog without checking that the
                    // view is visible.
                    if(progressDialog != null)
                        progressDialog.dismiss();
                    ZinkaLog.error("", "ERROR Enquire" +error);
                }
            });

            // Caching is off, and with a retry count of -1 Volley does not resend the request, so
            // a new warehouse is not posted twice.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The fragment is the tag, so onDestroy can cancel this request.
            SmeApplication.getInstance().getRequestQueue().add(request).setTag(this);

        }
        catch(JSONException e)
        {
            ZinkaLog.error("", "Failed to request enquiry:" + e);
        }
    }


    /**
     * Opens a form for a new warehouse on the given side, labelled with that side's location from
     * enquiryInfo, and submits it only once the form passes its checks.
     */
    public void showAddWarehouseDialog(final String warehouseType)
    {
        View form = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_warehouse,null);

        final EditText warehouseName = (EditText) form.findViewById(R.id.warehouse_name);
        final EditText warehouseAddr = (EditText) form.findViewById(R.id.warehouse_address);
        final EditText contactName = (EditText) form.findViewById(R.id.warehouse_contact_person);
        final EditText contactPhone = (EditText) form.findViewById(R.id.warehouse_phone);
        final EditText contactEmail = (EditText) form.findViewById(R.id.warehouse_email);
        TextView       warehouseLocation = (TextView) form.findViewById(R.id.warehouse_location);

        // "source" shows the enquiry's start location; any other type shows the end location.
        warehouseLocation.setText((warehouseType.equals("source"))?enquiryInfo.getStartLocation():enquiryInfo.getEndLocation());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(form)
                .setTitle(getResources().getString(R.string.add_warehouse));

        final AlertDialog dialog = builder.create();
        // The Save button gets an empty listener here only so that the button exists. Its real
        // handler is attached after show, because getButton returns null before then. A View
        // listener does not close the dialog on its own, so the form stays open when the input is
        // bad.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears focus and hides the keyboard before the dialog closes.
                warehouseName.clearFocus();
                Util.hideKeyboard(getActivity());
                dialog.dismiss();
            }
        });
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty email is allowed; any other value must match EMAIL_PATTERN.
                        boolean emailValid = contactEmail.length() == 0 || EMAIL_PATTERN.matcher(contactEmail.getText().toString()).matches();

                        // Name, address, contact person and phone are required. Only an exactly
                        // empty string counts as missing, so a lone space passes.
                        if (warehouseName.getText().toString().equals("")||
                                warehouseAddr.getText().toString().equals("")||
                                contactName.getText().toString().equals("")||
                                contactPhone.getText().toString().equals(""))
                        {
                            Toast.makeText(getActivity(),R.string.invalid_warehouse_details,Toast.LENGTH_SHORT).show();
                        }
                        else
                        {

                            // Phone numbers shorter than 10 characters are rejected; for example
                            // "98765" has length 5 and fails.
                            if(  contactPhone.length() < 10)
                            {
                                Toast.makeText(getActivity(),R.string.invalid_phone_number,Toast.LENGTH_SHORT).show();
                            }
                            else if (!emailValid)
                            {
                                Toast.makeText(getActivity(),R.string.invalid_email,Toast.LENGTH_SHORT).show();
                            }
                            else
                            {

                                //If all details correct then send
                                warehouseName.clearFocus();
                                Util.hideKeyboard(getActivity());
                                // The dialog closes before the request is sent, so a failed
                                // submission needs the form to be filled in again.
                                dialog.dismiss();

                                final HashMap<String, String> warehouseDetails = new HashMap<String, String>();

                                warehouseDetails.put("WAREHOUSE_NAME", warehouseName.getText().toString());
                                warehouseDetails.put("WAREHOUSE_ADDRESS", warehouseAddr.getText().toString());
                                warehouseDetails.put("CONTACT_PERSON", contactName.getText().toString());
                                warehouseDetails.put("PHONE_NUMBER", contactPhone.getText().toString());
                                // The email is stored even when empty and is posted as an empty
                                // string.
                                warehouseDetails.put("EMAIL_ID", contactEmail.getText().toString());
                                submitWarehouse(warehouseDetails, warehouseType);
                            }

                        }

                    }
                });
    }

    /**
     * Loads the enquiry's locations and warehouse lists. The request is typed to EnquiryInfo, so
     * its listener receives an EnquiryInfo object that is stored and drawn.
     */
    private void fetchEnquiryDetails()
    {
        JSONObject  postData            = new JSONObject();
        String      url                 = ServerConfig.baseUrl + "/api/getSmeEnquiryDetails";

        try
        {
            // The session is read from the provider at request time, not from the cached
            // userSession field.
            UserSession session = UserSessionProvider.getInstance(getActivity()).getSession();
            postData.put("session_key", session.session_key);
            postData.put("enquiry_id", enquiryId);

            ZinkaRequest request = new ZinkaRequest<EnquiryInfo>(url, EnquiryInfo.class, postData.toString(),  new Response.Listener<EnquiryInfo>()
            {
                public void onResponse(EnquiryInfo response)
                {
                    applyEnquiry(response);
                }

                // enquiryInfo is assigned before any visibility check, so the warehouse pickers
                // work even when the reply arrives while the fragment is hidden.
                public void applyEnquiry(final EnquiryInfo details) {

                    //We have only to show the warehouses and draw the map.
                    enquiryInfo = details;

                    // Closes the loading dialog that onStart opened.
                    if ( isVisible() && progressDialog != null ) {
                        progressDialog.dismiss();
                    }
                    // The marker list always holds the start point first and the end point second,
                    // and the route is drawn between the same two coordinates.
                    LatLng startLatLng = new LatLng(enquiryInfo.getStartLocationLatitude(),enquiryInfo.getStartLocationLongitude());
                    List<LatLng> latLngList = new ArrayList<LatLng>();
                    latLngList.add(startLatLng);
                    LatLng endLatLng = new LatLng(enquiryInfo.getEndLocationLatitude(),enquiryInfo.getEndLocationLongitude());
                    latLngList.add(endLatLng);
                    mapsFragment.showMarkers(latLngList);
                    mapsFragment.drawRoute(enquiryInfo.getStartLocationLatitude(),enquiryInfo.getStartLocationLongitude(),enquiryInfo.getEndLocationLatitude(),enquiryInfo.getEndLocationLongitude());
                    // The location texts are filled only while the view is visible, though the map
                    // calls above run regardless.
                    if(isVisible()) {
                        ((EditText) rootView.findViewById(R.id.start_location)).setText(enquiryInfo.getStartLocation());
                        ((EditText) rootView.findViewById(R.id.end_location)).setText(enquiryInfo.getEndLocation());
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // On failure enquiryInfo stays null, so the warehouse buttons keep showing the
                    // retry toast.
                    if(isVisible() && progressDialog != null)
                        progressDialog.dismiss();
                    ZinkaLog.error("", "ERROR Enquire" +error);
                }
            });

            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SmeApplication.getInstance().getRequestQueue().add(request).setTag(this);
        }
        catch(JSONException e)
        {
            ZinkaLog.error("", "Failed to request enquiry:" + e);
        }
    }

    /**
     * Checks are applied in order: both warehouses must be chosen, then a non-customer must have a
     * payment mode. Only then is the order posted; a coupon-error reply can call this method
     * again.
     */
    final void placeOrder()
    {

        if (curSrcWarehouse == null || curDestWarehouse == null)
        {
            Toast.makeText(getActivity(), getResources()
                    .getString(R.string.message_incorrect_warehouses), Toast.LENGTH_SHORT)
                    .show();
        }
        else
        {

            // getCheckedRadioButtonId returns -1 when no radio button is selected.
            if (!sessionProvider.isCustomer() && mPaymentModeRadioGroup.getCheckedRadioButtonId() == -1)
            {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.mesaage_incorrect_payment_mode),
                        Toast.LENGTH_SHORT)
                        .show();
            }
            else {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("LOADING_FRAGMENT");
                if (prev != null) {
                    ft.remove(prev);
                }

                progressDialog = Util.createLoadingDialog(getActivity(),
                        getString(R.string.submitting));
                progressDialog.show();

                // These defaults stay at -1 and null for customers, and also when the checked id
                // is not one of the four listed.
                int modeOfPaymentCode = -1;
                String paymentModeName = null;
                // payment mode string and code are only set for non-customer sessions
                if (!sessionProvider.isCustomer()) {
                    mPaymentModeRadioGroup.indexOfChild(rootView.findViewById(mPaymentModeRadioGroup.getCheckedRadioButtonId()));
                    // Maps the checked button to a server code: radio1 gives 1, radio2 gives 2,
                    // radio3 gives 3 and radio4 gives 4, each with its display name.
                    switch (mPaymentModeRadioGroup.getCheckedRadioButtonId())
                    {
                        case R.id.create_order_radio1:// RTGS
                            modeOfPaymentCode = 1;
                            paymentModeName = getString(R.string.payment_mode_rtgs);
                            break;
                        case R.id.create_order_radio2:// Cheque
                            modeOfPaymentCode = 2;
                            paymentModeName = getString(R.string.payment_mode_cheque);
                            break;
                        case R.id.create_order_radio3:// NEFT
                            modeOfPaymentCode = 3;
                            paymentModeName = getString(R.string.payment_mode_neft);
                            break;
                        case R.id.create_order_radio4:// DD
                            modeOfPaymentCode = 4;
                            paymentModeName = getString(R.string.payment_mode_dd);
                            break;
                    }
                }
                // A final copy is needed because paymentModeName is reassigned above and so cannot
                // be captured by the listener below.
                final String modeOfPayment = paymentModeName;

                UserSession session = UserSessionProvider.getInstance(getActivity()).getSession();
                JSONObject postData = new JSONObject();
                String url = ServerConfig.baseUrl + "/api/convertSmeEnquiry";

                try {

                    postData.put("session_key", session.session_key);
                    postData.put("enquiry_id", enquiryId);
                    postData.put("start_warehouse_id", curSrcWarehouse.getId());
                    postData.put("end_warehouse_id", curDestWarehouse.getId());
                    // coupon_code is sent only for a non-empty coupon, which lets the retry after
                    // a coupon error go without one.
                    if (couponCode != null && !couponCode.isEmpty()) {
                        postData.put("coupon_code", couponCode);
                    }
                    // mode_of_payment goes only in non-customer requests, matching the
                    // payment-mode check above.
                    if (!sessionProvider.isCustomer()) {
                        postData.put("mode_of_payment", modeOfPaymentCode);
                    }
                    // the session key is left out of the logged request
                    JSONObject loggedData = new JSONObject(postData.toString());
                    // The copy is made from the JSON text, so removing the key here leaves
                    // postData, and the request built from it, unchanged.
                    loggedData.remove("session_key");
                    ZinkaLog.info(logTag, "place order request:" + loggedData);
                    JsonObjectRequest request = new JsonObjectRequest(url, postData, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handlePlaceOrderResponse(response);
                        }

                        public void handlePlaceOrderResponse(final JSONObject response) {
                            try {
                                ZinkaLog.info(logTag, "place order response:" + response);
                                // Error 0 means the order was created, 2 means the coupon was
                                // rejected, and any other value shows the server's message.
                                if (response.getInt("error") == 0) {
                                    // These locals, including rate, exist only inside this success
                                    // branch; the coupon branch below uses the rate field instead.
                                    String enquiry_id = null, truck_type = null, number_of_trucks = null, shipment_date = null, rate = null;
                                    Bundle bundle = getArguments();
                                    if (bundle != null)
                                     {
                                        enquiry_id = bundle.getString("ENQUIRY_ID");
                                        truck_type = bundle.getString("TRUCK_TYPE");
                                        number_of_trucks = bundle.getString("NO_TRUCKS");
                                        shipment_date = bundle.getString("SHIPMENT_DATE");
                                        rate = bundle.getString("RATE");
                                    }

                                    // Null checks keep the event from failing when the enquiry or
                                    // a warehouse is missing.
                                    EventData eventData = new EventData(userSession.session_key, null, userSession.mobile1, userSession.id, enquiryId,
                                            enquiryInfo == null ? null : enquiryInfo.getStartLocation(), curSrcWarehouse == null ? null : curSrcWarehouse.getName(),
                                            enquiryInfo == null ? null : enquiryInfo.getEndLocation(), curDestWarehouse == null ? null : curDestWarehouse.getName(),
                                            Util.now());
                                    eventData.setPlaceOrderData(enquiry_id, truck_type, number_of_trucks, shipment_date, rate);
                                    eventData.setModeOfPayment(modeOfPayment);
                                    eventData.setCouponCode(couponCode);
                                    EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "CREATE ORDER", "PLACE ORDER", eventData);

                                    // The event above is logged whatever state the activity is in,
                                    // but the order counter and the dialog run only while the
                                    // activity is alive.
                                    if(getActivity() != null && !(getActivity().isDestroyed()) && (!getActivity().isFinishing())) {
                                        EventLogger.incrementUserProps("Order Created", 1.0);

                                        if(isVisible()) {
                                            Util.createAlertDialog(
                                                    getActivity(),
                                                    getString(R.string.create_order_success, response.getJSONObject("result").getJSONArray("order_ids").toString()),
                                                    getString(R.string.order_placed_successfully),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            ((SmeLandingActivity)getActivity()).enforceBackPressed();
                                                        }
                                                    }
                                            ).show();
                                        }
                                    }
                                    else{
                                        ZinkaLog.info(logTag,"Devon: Create Order response - Activity not alive ");
                                        Crashlytics.logException(new Throwable(" Create Order response - Activity not alive"));
                                    }

                                }
                                else if( response.getInt("error") == 2) {
                                    ZinkaLog.info(logTag,"coupon invalid error 2");
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                    alertDialog.setTitle(R.string.coupon_error);
                                    // rate here is the fragment field read from the RATE argument,
                                    // because the local rate exists only in the success branch.
                                    alertDialog.setMessage(getString(R.string.coupon_error_message, response.getString("message"), rate));
                                    alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // With couponCode null, the repeated placeOrder call
                                            // leaves coupon_code out of the request.
                                            couponCode = null;
                                            // click on ok will call the same place order function but other than coupon the validation of order is done.
                                            placeOrder();
                                        }
                                    });
                                    alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ((SmeLandingActivity)getActivity()).enforceBackPressed();
                                            // The discount line is hidden because the coupon that
                                            // gave it was rejected.
                                            mEnquiryDiscount.setVisibility(View.GONE);
                                        }
                                    });
                                    alertDialog.create().show();

                                }
                                else
                                {

                                    // A server error without a message field throws here and ends
                                    // in the generic failure toast below.
                                    if(getActivity() != null && !(getActivity().isDestroyed()) && (!getActivity().isFinishing())) {
                                        // to show the error message we have returned in "message" field
                                        Toast.makeText(getActivity(),
                                                getString(R.string.place_order_failure, response.getString("message")),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    else{
                                        ZinkaLog.info(logTag,"Devon: Create Order response - Activity not alive ");
                                        Crashlytics.logException(new Throwable(" Create Order response - Activity not alive"));
                                    }
                                }
                            } catch (JSONException e) {
                                // Reached when the reply lacks error, message or result, or has
                                // the wrong type for one of them.
                                if (getActivity() != null && !(getActivity().isDestroyed()) && (!getActivity().isFinishing())) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.place_order_failure, getString(R.string.try_again_later)),
                                            Toast.LENGTH_LONG).show();
                                }
                                else{
                                    ZinkaLog.info(logTag,"Devon: Create Order response - Activity not alive ");
                                    Crashlytics.logException(new Throwable(" Create Order response - Activity not alive"));
                                }
                                e.printStackTrace();
                            }

                            // Runs after every branch, so the dialog is closed even on the coupon
                            // error; a retry opens a new one.
                            if (isVisible() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport failures close the dialog and show the generic failure
                            // toast when the activity is alive; otherwise the case is only logged
                            // and reported to Crashlytics.
                            if (isVisible() && progressDialog != null)
                                progressDialog.dismiss();
                            if(getActivity() != null && !(getActivity().isDestroyed()) && (!getActivity().isFinishing())) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.place_order_failure, getString(R.string.try_again_later)),
                                        Toast.LENGTH_LONG).show();

                                ZinkaLog.error("", "ERROR Enquire" + error);
                            }
                            else{
                                ZinkaLog.info(logTag,"Devon: Create Order response - Activity not alive ");
                                Crashlytics.logException(new Throwable(" Create Order response - Activity not alive"));
                            }
                        }
                    });

                    // Caching is off and the retry count of -1 means Volley does not resend, so
                    // the order is not posted twice.
                    request.setShouldCache(false);
                    request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The fragment is the tag, so onDestroy can cancel a pending order request.
                    SmeApplication.getInstance().getRequestQueue().add(request).setTag(this);
                } catch (JSONException e) {

                    // Reached when building the JSON body fails; the dialog opened above is closed
                    // and nothing is sent.
                    if (isVisible() && progressDialog != null)
                        progressDialog.dismiss();

                    ZinkaLog.error("", "Failed to request enquiry:" + e);

                }


            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZinkaLog.info(logTag, "Devon: onPause");

        // All values default to null when the fragment has no arguments.
        String enquiry_id = null, truck_type = null, number_of_trucks = null, shipment_date = null, rate = null;
        String start_loc = null, end_loc = null;
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            start_loc = bundle.getString("START_LOC");
            end_loc = bundle.getString("END_LOC");
            enquiry_id = bundle.getString("ENQUIRY_ID");
            truck_type = bundle.getString("TRUCK_TYPE");
            number_of_trucks = bundle.getString("NO_TRUCKS");
            shipment_date = bundle.getString("SHIPMENT_DATE");
            rate = bundle.getString("RATE");
        }

        // Without a session the event is logged with null user fields and a user id of 0; the
        // enquiry fields are filled the same way in both branches.
        if (userSession == null) {
            EventData eventData = new EventData(null, null, null, 0, enquiryId,
                    start_loc, curSrcWarehouse == null ? null : curSrcWarehouse.getName(),
                    end_loc, curDestWarehouse == null ? null : curDestWarehouse.getName(),
                    Util.now());
            eventData.setEnquiryData(start_loc, end_loc, enquiry_id, truck_type, number_of_trucks, shipment_date, enquiryId, rate);
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "CREATE ORDER", eventData);
        } else {
            EventData eventData = new EventData(userSession.session_key, null, userSession.mobile1, userSession.id, enquiryId,
                                        start_loc, curSrcWarehouse == null ? null : curSrcWarehouse.getName(),
                                        end_loc, curDestWarehouse == null ? null : curDestWarehouse.getName(),
                                        Util.now());
            eventData.setEnquiryData(start_loc, end_loc, enquiry_id, truck_type, number_of_trucks, shipment_date, enquiryId, rate);
            EventLogger.logEvent("SME LANDING", "CONTENT VIEW", "CREATE ORDER", eventData);
        }
        // Counts one page view on every pause, not once per visit.
        EventLogger.incrementUserProps("Create Order Page Views",1.0);

        EventTimer.startTrack("CONTENT VIEW");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ZinkaLog.info(logTag, "Devon: onResume");
        // Starts the CONTENT VIEW timer each time the fragment resumes.
        EventTimer.startTrack("CONTENT VIEW");
    }

    /**
     * Shows the route distance under the map, for example as the distance label, a space, then "12
     * km". Nothing changes while the view is hidden.
     */
    public void showDistance(String distance)
    {
        if(isVisible())
        {
            ZinkaLog.info(logTag, "Devon: distance =" + distance);
            mDistance.setText(getString(R.string.distance) + " " +distance);
            mDistance.setVisibility(View.VISIBLE);
        }
    }
    static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",Pattern.CASE_INSENSITIVE);

}
