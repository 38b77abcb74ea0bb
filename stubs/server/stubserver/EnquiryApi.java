/*
 * The stand-in server's path for asking a rate (EnquireFragment): /api/placeSmeRateEnquiry stores
 * the enquiry of the session's user in "enquiries" (with the field names of dto/Enquiry and
 * dto/EnquiryInfo) and quotes the truck type's rate from seed/enquiry.json ("truck_rates") times
 * the trucks, with the seed's coupons. A truck type without a rate stays enquired (rate under
 * process). Places are looked up in stubs/places.json, the stand-in places list the app uses too.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

class EnquiryApi {
    static final long DAY = 24 * 60 * 60 * 1000L;

    static void register(StubServer server) {
        server.route("/api/placeSmeRateEnquiry", call -> {
            JsonObject user = call.user();
            JsonObject start = place(call.body, "start_location");
            JsonObject end = place(call.body, "end_location");
            JsonObject product = byId(server.list("products"), call.str("product_type"));
            JsonObject truck = byId(server.list("truck_types"), call.str("truck_type"));
            if (start == null || end == null || product == null || truck == null || !call.body.has("num_trucks")) {
                throw new StubServer.Fail(1, "The enquiry lacks a place, product, truck type or truck count");
            }
            int trucks = call.body.get("num_trucks").getAsInt();
            JsonObject body = byId(server.list("truck_bodies"), call.str("body_type"));

            JsonObject enquiry = new JsonObject();
            enquiry.addProperty("id", server.newId());
            enquiry.addProperty("username", user.get("username").getAsString());
            enquiry.add("user_id", user.get("id"));
            enquiry.add("from_city", start.get("name"));
            enquiry.add("to_city", end.get("name"));
            enquiry.addProperty("start_location", description(start));
            enquiry.addProperty("end_location", description(end));
            enquiry.add("start_location_id", start.get("id"));
            enquiry.add("end_location_id", end.get("id"));
            enquiry.add("start_location_latitude", start.get("latitude"));
            enquiry.add("start_location_longitude", start.get("longitude"));
            enquiry.add("end_location_latitude", end.get("latitude"));
            enquiry.add("end_location_longitude", end.get("longitude"));
            enquiry.add("product", call.body.has("product_type_others") ? call.body.get("product_type_others") : product.get("name"));
            enquiry.add("product_id", product.get("id"));
            enquiry.add("truck_type", truck.get("truck_type"));
            enquiry.add("truck_type_id", truck.get("id"));
            enquiry.add("body_type", body == null ? null : body.get("value"));
            enquiry.addProperty("no_trucks", trucks);
            enquiry.add("start_date", call.body.get("shipment_date"));

            JsonObject result = new JsonObject();
            result.add("id", enquiry.get("id"));
            JsonElement rate = server.table("truck_rates").get(truck.get("id").getAsString());
            if (rate != null) {
                String quote = String.valueOf(rate.getAsInt() * trucks);
                enquiry.addProperty("state", 1);   // Enquiry.RATE_AVAILABLE
                enquiry.addProperty("adhoc_rate", quote);
                enquiry.addProperty("ad_hoc_rate", quote);
                enquiry.addProperty("rate_expiry_date", System.currentTimeMillis() + DAY);
                enquiry.add("applicable_coupons", server.list("coupons"));
                result.addProperty("status", "RATE AVAILABLE");
                result.addProperty("adhoc_rate", quote);
                result.add("applicable_coupons", server.list("coupons"));
            } else {
                enquiry.addProperty("state", 0);   // Enquiry.ENQUIRED
                result.addProperty("status", "ENQUIRED");
            }
            server.list("enquiries").add(enquiry);
            if (call.body.has("registration_details")) {
                user.add("registration_details", call.body.get("registration_details"));
            }
            user.addProperty("rate_enquiries_count", user.get("rate_enquiries_count").getAsInt() + 1);
            return result;
        });
    }

    /** The listed place whose id the body gives under key ({"place_id": ...}), or null. */
    static JsonObject place(JsonObject body, String key) throws StubServer.Fail {
        JsonElement location = body.get(key);
        if (location == null || !location.isJsonObject() || !location.getAsJsonObject().has("place_id")) {
            return null;
        }
        JsonArray places;
        try {
            // This stub reads the places list from a local JSON file on every call, from the path
            // in the stub.places property or else stubs/places.json; an unknown place_id yields
            // null, which the route turns into error 1.
            places = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("stub.places", "stubs/places.json")))).getAsJsonArray();
        } catch (IOException e) {
            throw new StubServer.Fail(1, "No places list: " + e);
        }
        return byId(places, location.getAsJsonObject().get("place_id").getAsString());
    }

    /** A place's full description, as the places service gives it: its name and address. */
    static String description(JsonObject place) {
        return place.get("name").getAsString() + ", " + place.get("address").getAsString();
    }

    static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
