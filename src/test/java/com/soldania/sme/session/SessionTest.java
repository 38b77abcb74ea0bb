/*
 * Drives sign-up, log-in, password reset and the landing's session guard against a stub server
 * that starts with no user logged in. Screens are built with Robolectric, text is typed straight
 * into fields, and outcomes are read from error views, toasts, the latest dialog, started-activity
 * intents and the server's tables. Asynchronous steps are polled with waitFor. waitForStarted
 * turns the shadow's queue of started activities into one result, and pdu builds the message body
 * an SMS broadcast carries, so sign-up can finish on a simulated incoming SMS.
 */
package com.soldania.sme.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.soldania.sme.R;
import com.soldania.sme.TestServer;
import com.soldania.sme.UserSessionProvider;
import com.soldania.sme.activities.LoginActivity;
import com.soldania.sme.activities.SignUpActivity;
import com.soldania.sme.activities.SmeLandingActivity;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.dto.ZinkaUser;
import com.soldania.sme.receiver.SmsReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stubserver.StubServer;

import static com.soldania.sme.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 3 and 19: sign-up, log-in, password reset and the session guard. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private StubServer server;
    /**
     * The app-wide session store; its saved session is what the landing checks on start and while
     * running.
     */
    private UserSessionProvider sessions;

    @Before
    public void setUp() {
        server = TestServer.start();
        sessions = UserSessionProvider.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signUpWithTheSmsCodeOpensTheLanding() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.mobile_number, "98765");
        activity.findViewById(R.id.send_code).performClick();
        // A number that is too short shows its error right after the click, before any server
        // call.
        assertEquals(activity.getString(R.string.enter_valid_mobile), text(activity, R.id.signup_error));

        type(activity, R.id.mobile_number, "9000011111");
        activity.findViewById(R.id.send_code).performClick();
        // Waits for both the server holding a code for the number and exactly one SmsReceiver
        // being registered, so the SMS sent later has a receiver.
        waitFor(() -> server.table("verification_codes").has("9000011111") && smsReceivers() == 1);
        String code = server.table("verification_codes").get("9000011111").getAsString();
        // Picks a six-digit code that always differs from the real one, to reach the wrong-code
        // error.
        type(activity, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.verify).performClick();
        waitFor(() -> activity.getString(R.string.wrong_code).equals(text(activity, R.id.signup_error)));

        // The SMS arrives while the code is awaited: SmsReceiver fills it in and it is verified.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("Acme: your verification code is " + code)});
        // The PDU carries the real code inside surrounding text; the receiver's handling must fill
        // it in and complete verification without another click.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        assertEquals(SmeLandingActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals("9000011111", sessions.getSession().mobile1);
        // The server's sessions table maps the new session key to the mobile number.
        assertEquals("9000011111", server.table("sessions").get(sessions.getSession().session_key).getAsString());
        // After sign-up succeeds, no SmsReceiver remains registered.
        assertEquals(0, smsReceivers());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logInOpensTheLanding() throws Exception {
        LoginActivity activity = login("ravi", "truck123");
        assertEquals(SmeLandingActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals("ravi", sessions.getSession().username);
        assertEquals("ravi", server.table("sessions").get(sessions.getSession().session_key).getAsString());
    }

    @Test
    public void logInShowsEmptyFieldsAndWrongCredentialsInTheErrorHeader() throws Exception {
        // Empty strings are typed and submitted, so the first error shown is the username one.
        LoginActivity activity = login("", "");
        assertEquals(activity.getString(R.string.wrong_username), text(activity, R.id.wrong_number));
        // With only the username filled, the next check reports the missing password.
        type(activity, R.id.username, "ravi");
        activity.findViewById(R.id.submit).performClick();
        assertEquals(activity.getString(R.string.kindly_enter_pass), text(activity, R.id.wrong_number));

        type(activity, R.id.password, "wrong");
        activity.findViewById(R.id.submit).performClick();
        // A wrong password reaches the server, whose refusal shows the combined message; no
        // session is saved, and submit is enabled again for another try.
        waitFor(() -> activity.getString(R.string.wrong_username_or_pass).equals(text(activity, R.id.wrong_number)));
        assertFalse(sessions.isLoggedIn());
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void resetPasswordOfAKnownAndAnUnknownUser() throws Exception {
        // A null password leaves the form unsubmitted, with only the username typed for the reset.
        LoginActivity activity = login("ravi", null);
        activity.findViewById(R.id.forgot_password).performClick();
        // The reset asks for confirmation first; the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.password_has_been_reset).equals(ShadowToast.getTextOfLatestToast()));
        // The server's stored password no longer equals the seeded one.
        assertFalse("truck123".equals(server.table("users").getAsJsonObject("ravi").get("password").getAsString()));

        type(activity, R.id.username, "nobody");
        activity.findViewById(R.id.forgot_password).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // For an unknown user, the reset shows the error area with the wrong-username message.
        waitFor(() -> activity.findViewById(R.id.error_info).isShown()
                && activity.getString(R.string.wrong_username).equals(text(activity, R.id.wrong_number)));
    }

    @Test
    public void withoutASessionTheTaskClosesAndSignUpOpens() throws Exception {
        // setUp saves no session, so the landing starts sign-up and finishes at once.
        SmeLandingActivity landing = Robolectric.buildActivity(SmeLandingActivity.class).setup().get();
        assertEquals(SignUpActivity.class.getName(), waitForStarted(landing).getComponent().getClassName());
        assertTrue(landing.isFinishing());

        // A started screen is told when the session ends.
        ZinkaUser ravi = StubServer.GSON.fromJson(server.table("users").get("ravi"), ZinkaUser.class);
        sessions.saveUserSession(new UserSession("ravi-session-1", ravi));
        ActivityController<SmeLandingActivity> controller = Robolectric.buildActivity(SmeLandingActivity.class).setup();
        // Idling lets the landing's startup check run; staying open shows the saved session was
        // accepted.
        idle();
        assertFalse(controller.get().isFinishing());
        // Clearing the session while the landing runs makes it start sign-up and finish, so the
        // landing reacts to session changes after start, not only at start.
        sessions.saveUserSession(null);
        assertEquals(SignUpActivity.class.getName(), waitForStarted(controller.get()).getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    private LoginActivity login(String username, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for submit to become enabled before typing or clicking; with a null password it
        // only fills the username.
        waitFor(() -> activity.findViewById(R.id.submit).isEnabled());
        type(activity, R.id.username, username);
        if (password != null) {
            type(activity, R.id.password, password);
            activity.findViewById(R.id.submit).performClick();
        }
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long smsReceivers() {
        // Counts the registered receivers that are SmsReceiver instances.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof SmsReceiver).count();
    }

    private static Intent waitForStarted(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array and the condition short-circuits on it instead of polling again and losing
        // it.
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU carrying the text in the 7-bit alphabet (ASCII letters and digits). */
    private static byte[] pdu(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] head = {0x00, 0x04, 0x04, 0x81, 0x21, 0x43, 0x00, 0x00, 0x52, 0x21, 0x51, 0x00, 0x00, 0x00, 0x00, text.length()};
        for (int b : head) {
            out.write(b);
        }
        int bits = 0;
        int acc = 0;
        // Each character is masked to 7 bits and packed lowest bit first, so 8 characters fill 7
        // bytes. For "ab": 'a' leaves acc 0x61 with 7 bits; 'b' makes acc 0x3161 with 14 bits,
        // writing 0x61 and keeping 0x31 with 6 bits, which the final flush writes.
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(acc);
        }
        return out.toByteArray();
    }
}
