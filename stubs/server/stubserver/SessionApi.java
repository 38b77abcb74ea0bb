/*
 * Stand-in server paths of the session area: log-in, password reset, push token, and the two
 * sign-up calls (a code per mobile number, kept until verified; the SMS is the phone's part, so
 * the code is printed here for a run to use).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

class SessionApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        server.route("/android/login", call -> {
            JsonObject user = server.table("users").getAsJsonObject(String.valueOf(call.str("username")));
            if (user == null || !user.has("password") || !user.get("password").getAsString().equals(call.str("password"))) {
                throw new StubServer.Fail(1, "Wrong username or password");
            }
            return newSession(server, user, call.str("gcm_key"));
        });
        server.route("/android/resetPassword", call -> {
            JsonObject user = server.table("users").getAsJsonObject(String.valueOf(call.str("username")));
            if (user == null) {
                throw new StubServer.Fail(1, "Unknown username");
            }
            String password = String.format("%06d", RANDOM.nextInt(1000000));
            user.addProperty("password", password);
            // In this stub no SMS is sent; the new password reaches the user only as a line on the
            // server's standard output, addressed to the user's mobile1.
            System.out.println("stub server: SMS to " + user.get("mobile1").getAsString() + ": Acme: your new password is " + password);
            return new JsonObject();
        });
        server.route("/android/updateGCM", call -> {
            call.user().addProperty("gcm_key", call.str("gcm_key"));
            return new JsonObject();
        });
        server.route("/android/registerNumber", call -> {
            String mobile = call.str("mobile");
            if (mobile == null || !mobile.matches("[0-9]{10}")) {
                throw new StubServer.Fail(1, "Invalid mobile number");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            server.table("verification_codes").addProperty(mobile, code);
            // The verification code is only printed to standard output, not sent, so a run must
            // read it from there and pass it with the same mobile to /android/verifyNumber.
            System.out.println("stub server: SMS to " + mobile + ": Acme: your verification code is " + code);
            return new JsonObject();
        });
        server.route("/android/verifyNumber", call -> {
            String mobile = call.str("mobile");
            JsonElement code = server.table("verification_codes").get(String.valueOf(mobile));
            if (code == null || !code.getAsString().equals(call.str("code"))) {
                throw new StubServer.Fail(1, "Wrong code");
            }
            server.table("verification_codes").remove(mobile);
            JsonObject user = null;
            for (Map.Entry<String, JsonElement> e : server.table("users").entrySet()) {
                JsonElement m = e.getValue().getAsJsonObject().get("mobile1");
                if (m != null && m.getAsString().equals(mobile)) {
                    user = e.getValue().getAsJsonObject();
                }
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", server.newId());
                user.addProperty("username", mobile);
                user.addProperty("mobile1", mobile);
                user.addProperty("rate_enquiries_count", 0);
                server.table("users").add(mobile, user);
            }
            return newSession(server, user, call.str("gcm_key"));
        });
    }

    /** A new session key for the user; the reply is the user's fields (no password) and the key. */
    private static JsonObject newSession(StubServer server, JsonObject user, String gcmKey) {
        if (gcmKey != null) {
            user.addProperty("gcm_key", gcmKey);
        }
        String key = UUID.randomUUID().toString();
        server.table("sessions").addProperty(key, user.get("username").getAsString());
        JsonObject session = user.deepCopy();
        session.remove("password");
        session.remove("gcm_key");
        session.addProperty("session_key", key);
        return session;
    }
}
