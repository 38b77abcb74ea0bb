/*
 * Handles the server's reply to a placed enquiry in three stages. It closes the progress dialog,
 * builds and logs an analytics event from the session and the values saved in enquirePrefs, and
 * then, if the fragment is visible, reacts to the reply's error code. Place names come from the
 * LOCS JSON. Product and truck type ids are turned into names through the fragment's providers.
 * Any exception along the way ends in one catch that logs it and shows a failure toast.
 */
package com.soldania.sme.enquiry;

import android.widget.Toast;

import com.android.volley.Response;
import com.soldania.sme.R;
import com.soldania.sme.analytics.EventData;
import com.soldania.sme.analytics.EventLogger;
import com.soldania.sme.dto.Product;
import com.soldania.sme.dto.TruckType;
import com.soldania.sme.util.Util;
import com.soldania.sme.util.ZinkaLog;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley success listener for placing an enquiry: logs an analytics event, then gives the user
 * feedback for the error code.
 */
class EnquiryResponseListener implements Response.Listener {
    final EnquireFragment fragment;

    EnquiryResponseListener(EnquireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // A response that is not a JSONObject throws here, outside the try block below.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        // The dialog is dismissed only while the fragment is visible.
        if (fragment.isVisible()) {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
        }
        ZinkaLog.debug(EnquireFragment.LOG_TAG, "Enquire response " + response);
        try {
            // A null response is ignored: no event is logged and nothing is shown.
            if (response != null) {
                // getUser is called three times. With no session the first call throws
                // NullPointerException into the outer catch, so no event is logged and the failure
                // toast shows.
                EventData eventData = new EventData(fragment.sessionProvider.getUser().session_key, null, fragment.sessionProvider.getUser().mobile1, fragment.sessionProvider.getUser().id, Util.now());

                // A saved LOCS replaces fragment.selectedPlaces itself, not just a local copy, so
                // the fragment keeps the array read here.
                String selectedPlacesJson = fragment.enquirePrefs.getString("LOCS", null);
                if (selectedPlacesJson != null && !selectedPlacesJson.isEmpty()) {
                    Type placeListType = new EnquiryEventPlacesType(this).getType();

                    // Slots that the place listeners saved as null come back as null elements.
                    fragment.selectedPlaces = new Gson().fromJson(selectedPlacesJson, placeListType);
                }
                // The descriptions stay null for empty slots, and Gson then leaves them out of the
                // event's properties.
                String startLocation = null;
                // Needs at least two slots. A failure here lands in the outer catch and shows the
                // failure toast.
                if (fragment.selectedPlaces[0] != null) {
                    startLocation = fragment.selectedPlaces[0].descreption;
                }
                String endLocation = null;
                if (fragment.selectedPlaces[1] != null) {
                    endLocation = fragment.selectedPlaces[1].descreption;
                }
                // PRODUCT and TRUCK_TYPE hold ids as strings. These locals start as ids and become
                // names only when a provider finds a match.
                String product = fragment.enquirePrefs.getString("PRODUCT", null);
                String truckType = fragment.enquirePrefs.getString("TRUCK_TYPE", null);
                // status is filled only for code 0, from result.status.
                String status = null;

                // A missing or non-numeric id makes Integer.valueOf throw, and the event is then
                // not logged. If no entry matches, the raw id string is logged instead.
                if (fragment.productsProvider != null) {
                    Product selectedProduct = fragment.productsProvider.getProduct(Integer.valueOf(product));
                    if (selectedProduct != null) {
                        product = selectedProduct.name;
                    }

                }
                if (fragment.truckTypeProvider != null) {
                    TruckType selectedTruck = fragment.truckTypeProvider.getTruckType(Integer.valueOf(truckType));
                    if (selectedTruck != null) {
                        truckType = selectedTruck.truck_type;
                    }
                }

                // Defaults: 0 trucks, and a ship time of 0 ms since the epoch.
                String numberOfTruck = String.valueOf(fragment.enquirePrefs.getInt("NO_TRUCK", 0));
                String shippingDate = Util.formatDayTime(fragment.enquirePrefs.getLong("SHIP_DATE", 0));
                // This runs before the error code is read, so it is set for every code, failures
                // included.
                fragment.sessionProvider.setEnquiryPlaced(true);
                String message = null;
                // Codes: 0 success, 1 error, 2 lane not serviced, 3 payment due, 4 placed after 5
                // pm. A missing "error" key throws into the outer catch.
                switch (response.getInt("error")) {
                    case 0:
                        message = "Enquiry Resp Success";
                        try {
                            // A missing status is only printed; the event is still logged with a
                            // null status.
                            status = response.getJSONObject("result").getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        message = "Enquiry Resp Error";
                        break;
                    case 2:
                        message = "Enquiry Resp Lane Not Serviced";
                        break;
                    case 3:
                        message = "Enquiry Resp Payment Due";
                        break;
                    case 4:
                        message = "Enquiry placed after 5 pm";
                        break;
                    default:
                        message = "Enquiry Resp Unknown";
                        break;
                }

                // message is the fixed analytics label chosen by the switch, not the server's
                // "message" field.
                eventData.setPlaceEnquiryData(startLocation, endLocation, product, truckType, numberOfTruck, shippingDate, message, status);
                EventLogger.logEvent("SME LANDING", "BUTTON CLICK", "CREATE ENQUIRY", "PLACE ENQUIRY", eventData);
                // The people counter goes up by one for every handled response, failures included.
                EventLogger.incrementUserProps("Button Click Place Enquiry", 1.0);
                // The event is logged whatever the visibility; UI feedback is shown only while
                // visible. Codes outside 0 to 4 show nothing.
                if (fragment.isVisible()) {
                    if (response.getInt("error") == 0) {
                        // A reply with code 0 but no "result" object throws into the outer catch.
                        // The event has already been logged by then, and the failure toast shows.
                        fragment.handleEnquiryResponse(response.getJSONObject("result"));

                    } else if (response.getInt("error") == 1) {
                        // Code 1 shows the server's "message" in a toast. Codes 2 and 4 show it in
                        // an alert, each under a different title.
                        Toast.makeText(fragment.landingActivity, fragment.getString(R.string.enquiry_request_fail) + "\n" + response.getString("message"), Toast.LENGTH_LONG).show();
                    } else if (response.getInt("error") == 2) {

                        fragment.showAlert(fragment.getString(R.string.sorry), response.getString("message"), fragment.getString(R.string.ok));

                    } else if (response.getInt("error") == 3) {
                        // Payment due also wipes every stored enquiry field and notifies the
                        // listener.
                        fragment.showAlert(fragment.getString(R.string.payment_due), fragment.getString(R.string.payment_due_error), fragment.getString(R.string.ok));
                        fragment.enquirePrefs.edit().clear().apply();
                        fragment.notifyListener();

                    } else if (response.getInt("error") == 4) {

                        // A missing "message" key in codes 1, 2 or 4 throws into the outer catch
                        // instead of showing this feedback.
                        fragment.showAlert(fragment.getString(R.string.enquiry_error), response.getString("message"), fragment.getString(R.string.ok));

                    }
                }
            }

        } catch (Exception e) {
            // The toast text includes the exception's own string.
            ZinkaLog.error(EnquireFragment.LOG_TAG, "There was exception handling response : " + e);
            Toast.makeText(fragment.landingActivity, fragment.getString(R.string.enquiry_request_fail) + "\n" + e, Toast.LENGTH_LONG).show();
        }
    }
}
