package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * The stand-in server's paths for enquiry status and orders (see StubServer): the session user's
 * enquiries (store "enquiries", with the ETag the app caches them under) and orders (store "orders").
 */
class OrderApi {
    static void register(StubServer server) {
        server.route("/api/getSmeRateEnquiries", call -> {
            JsonArray enquiries = ownedBy(server.list("enquiries"), call.user().get("username").getAsString());
            String etag = Integer.toHexString(enquiries.toString().hashCode());
            call.replyHeaders.put("Etaghash", etag);
            if (etag.equals(call.headers.get("etaghash"))) {
                call.status = 304;
            }
            return enquiries;
        });
        server.route("/api/getSmeOrders", call ->
                ownedBy(server.list("orders"), call.user().get("username").getAsString()));
    }

    private static JsonArray ownedBy(JsonArray records, String username) {
        JsonArray owned = new JsonArray();
        for (JsonElement record : records) {
            if (username.equals(record.getAsJsonObject().get("username").getAsString())) {
                owned.add(record);
            }
        }
        return owned;
    }
}
