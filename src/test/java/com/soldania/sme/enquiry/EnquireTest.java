/*
 * Runs the enquiry form against a fresh, logged-in server for each test. setUp builds the landing
 * activity, runs the metadata service by hand from the intents the landing started, then opens the
 * form from the Enquire tile and takes the EnquireFragment by its tag; the tests read and drive
 * its package-visible fields. The first test fills every field and checks what the server stored,
 * the quote dialog and the create-order screen after accepting. The second walks the validation
 * messages in the order submit checks them. pick, select and assertToast drive the widgets and
 * idle the main looper so their listeners and server answers run.
 */
package com.soldania.sme.enquiry;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.service.GetMetaDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubserver.StubServer;

import static com.soldania.sme.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: from the landing's Enquire tile, typed and picked places, the form, the quote. */
@RunWith(RobolectricTestRunner.class)
public class EnquireTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<SmeLandingActivity> controller;
    private EnquireFragment form;
    private SmeLandingActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.startLoggedIn();
        controller = Robolectric.buildActivity(SmeLandingActivity.class).setup();
        activity = controller.get();
        // The metadata service the landing asks for, run as the system runs it.
        Intent intent;
        // Robolectric only records started services; each queued intent is drained here and only
        // GetMetaDataService is run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(GetMetaDataService.class.getName())) {
                // create, then one onStartCommand with flags 0 and start id 1, the order the
                // system uses.
                Robolectric.buildService(GetMetaDataService.class, intent).create().startCommand(0, 1);
            }
        }
        waitFor(() -> activity.findViewById(R.id.enquire_orders_tv).isEnabled());
        activity.findViewById(R.id.enquire_orders_tv).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("Fragment_Enquire") != null);
        form = (EnquireFragment) activity.getFragmentManager().findFragmentByTag("Fragment_Enquire");
    }

    @After
    public void tearDown() {
        // The activity is destroyed before its server stops; each test starts its own.
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void typedAndPickedPlacesAndTheFormGetAQuote() throws Exception {
        // Slot 0 holds the start place and slot 1 the end.
        pick(form.startLocationInput, "koch", 0);
        pick(form.endLocationInput, "coimb", 1);
        assertEquals("Kochi", form.selectedPlaces[0].name);
        // The distance line appears once both places are picked.
        assertEquals("Distance: 142 km", form.distanceView.getText().toString());
        assertEquals(View.VISIBLE, form.distanceView.getVisibility());
        assertEquals(View.GONE, form.startProgress.getVisibility());

        select(form.productSpinner, 1);
        select(form.truckTypeSpinner, 1);
        select(form.bodyTypeSpinner, 2);
        // Child 1 of the count group is the choice stored as 2 trucks, as the checks below show.
        form.truckCountGroup.getChildAt(1).performClick();
        form.secondRadio.performClick();
        // Ravi has asked rates before, so no details dialog comes between the form and the quote.
        form.submitButton.performClick();
        waitFor(() -> form.getChildFragmentManager().findFragmentByTag("Fragment_Accept_Rate") != null);

        // The first enquiry in the server's list is the one just submitted, as each test starts
        // with fresh seed data.
        JsonObject stored = server.list("enquiries").get(0).getAsJsonObject();
        assertEquals("Kochi", stored.get("from_city").getAsString());
        assertEquals("Coimbatore", stored.get("to_city").getAsString());
        assertEquals(2, stored.get("no_trucks").getAsInt());
        assertEquals("Closed", stored.get("body_type").getAsString());
        View quote = ((AcceptRateFragment) form.getChildFragmentManager().findFragmentByTag("Fragment_Accept_Rate"))
                .getDialog().getWindow().getDecorView();
        assertEquals("Rs. 18000", text(quote, R.id.accept_rate_rateValue));
        assertEquals("Kochi", text(quote, R.id.accept_rate_srclocation));
        assertTrue(text(quote, R.id.accept_rate_truck_type).contains("2 trucks"));

        // Accepting closes the enquiry dialog and opens the create-order screen.
        quote.findViewById(R.id.accept_rate_acceptBtn).performClick();
        // A null getActivity shows the enquiry fragment was removed.
        waitFor(() -> form.getActivity() == null
                && activity.getFragmentManager().findFragmentByTag("Fragment_Create_order") != null);
    }

    @Test
    public void eachMissingFieldShowsItsToastInTurn() throws Exception {
        pick(form.startLocationInput, "koch", 0);
        form.startLocationInput.setText("");   // clearing a place drops it
        // Each assertToast submits and expects the message of the first field still missing, so
        // the order here is the form's order of checks.
        assertToast(R.string.mandatory_start_loc);
        pick(form.startLocationInput, "koch", 0);
        assertToast(R.string.mandatory_end_loc);
        pick(form.endLocationInput, "coimb", 1);
        assertToast(R.string.mandatory_prod_type);
        // The last product entry asks for a typed product name.
        select(form.productSpinner, form.productAdapter.getCount() - 1);
        assertToast(R.string.mandatory_enter_other_prod_type);
        form.otherProductInput.setText("Coir mats");
        assertToast(R.string.mandatory_truck_type);
        select(form.truckTypeSpinner, 1);
        assertToast(R.string.mandatory_body_type);
        // With truck type 3 the body-type check passes with no body type picked: the next message
        // is about the count.
        select(form.truckTypeSpinner, 3);
        // Child 5 takes the count from truckCountInput, where 0 is rejected.
        form.truckCountGroup.getChildAt(5).performClick();
        form.truckCountInput.setText("0");
        assertToast(R.string.mandatory_no_trucks);
        // A count too large for a number, then another choice and back.
        form.truckCountInput.setText("99999999999");
        form.truckCountGroup.getChildAt(0).performClick();
        form.truckCountGroup.getChildAt(5).performClick();
        // 7 is a valid count, so the next message is about the date.
        form.truckCountInput.setText("7");

        // A date picked in the past, through the date and time pickers.
        form.shipDateInput.performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and DatePicker months both count from 0, so the day passes through
        // unchanged.
        datePicker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertToast(R.string.mandatory_ship_date);

        // All filled, by a user with no enquiry yet: the details dialog opens and wants a name.
        form.secondRadio.performClick();
        // A count of 0 is what sends submit through the details dialog.
        form.sessionProvider.getUser().rate_enquiries_count = 0;
        form.submitButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit_button).performClick();
        assertEquals(app.getString(R.string.error_empty_name), ShadowToast.getTextOfLatestToast());
    }

    private void assertToast(int message) {
        form.submitButton.performClick();
        // Idled so the toast posted by the submit is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Types into a place field and picks the first suggestion, then waits for its details. */
    private void pick(AutoCompleteTextView field, String typed, int slot) throws Exception {
        field.requestFocus();
        field.setText(typed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));   // the lookup waits for a pause in typing
        // Suggestions come from the server, so the adapter fills only after its answer is
        // delivered.
        waitFor(() -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(0);
        // Completes with the first row, as a user's tap would.
        field.performCompletion();
        // The place's name is set once its details arrive, after the pick itself.
        waitFor(() -> form.selectedPlaces[slot] != null && form.selectedPlaces[slot].name != null);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idled so the spinner's selection listener runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
