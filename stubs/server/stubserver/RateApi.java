/*
 * The stand-in server's paths for accepting a quoted rate and placing the order (AcceptRateFragment,
 * CreateOrderFragment): coupons, rejecting an enquiry, its details with the user's warehouses at
 * both ends, adding a warehouse, and converting the enquiry into orders. Coupons and warehouses come
 * from seed/rate.json ("coupons", "warehouses"); enquiries are those /api/placeSmeRateEnquiry stored.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RateApi {
    static void register(StubServer server) {
        // Result {discount, new_rate} in whole rupees; error 2 for a code the seed does not know.
        server.route("/api/applyCoupon", call -> {
            JsonObject enquiry = owned(server, call, "enquiries", "entity_id");
            int rate = rate(enquiry);
            int discount = discount(coupon(server, call.str("coupon_code")), rate);
            JsonObject result = new JsonObject();
            result.addProperty("discount", discount);
            result.addProperty("new_rate", rate - discount);
            return result;
        });

        server.route("/api/cancelRateEnquiry", call -> {
            JsonObject enquiry = owned(server, call, "enquiries", "id");
            enquiry.addProperty("state", 3);   // Enquiry.CANCELLED
            enquiry.add("cancel_reason", call.body.get("cancel_reason"));
            enquiry.add("cancel_detail", call.body.get("cancel_detail"));
            JsonObject result = new JsonObject();
            result.add("id", enquiry.get("id"));
            return result;
        });

        // The enquiry (EnquiryInfo's fields) with the user's warehouses at its start and end: those
        // whose city is the place's name or part of its address.
        server.route("/api/getSmeEnquiryDetails", call -> {
            JsonObject enquiry = owned(server, call, "enquiries", "enquiry_id");
            JsonObject result = enquiry.deepCopy();
            result.add("start_warehouses", warehouses(server, call, str(enquiry, "from_city"), str(enquiry, "start_location")));
            result.add("end_warehouses", warehouses(server, call, str(enquiry, "to_city"), str(enquiry, "end_location")));
            return result;
        });

        server.route("/api/addSmeWarehouse", call -> {
            JsonObject enquiry = owned(server, call, "enquiries", "enquiry_id");
            String option = call.str("option");
            if (!"source".equals(option) && !"destination".equals(option)) {
                throw new StubServer.Fail(1, "Unknown option " + option);
            }
            String end = option.equals("source") ? "start" : "end";
            JsonObject warehouse = new JsonObject();
            warehouse.addProperty("id", server.newId());
            warehouse.addProperty("username", call.user().get("username").getAsString());
            warehouse.addProperty("city", str(enquiry, option.equals("source") ? "from_city" : "to_city"));
            warehouse.addProperty("name", call.str("warehouse_name"));
            warehouse.addProperty("address", call.str("warehouse_street_address"));
            warehouse.addProperty("contact_name", call.str("warehouse_contact_name"));
            warehouse.addProperty("contact_number", call.str("warehouse_contact_number"));
            warehouse.addProperty("email", call.str("warehouse_email"));
            warehouse.addProperty("latitude", str(enquiry, end + "_location_latitude"));
            warehouse.addProperty("longitude", str(enquiry, end + "_location_longitude"));
            server.list("warehouses").add(warehouse);
            JsonObject result = new JsonObject();
            result.add(end + "_warehouse_id", warehouse.get("id"));
            return result;
        });

        // One order per truck, each carrying its share of the (discounted) rate; result {order_ids}.
        server.route("/api/convertSmeEnquiry", call -> {
            JsonObject user = call.user();
            JsonObject enquiry = owned(server, call, "enquiries", "enquiry_id");
            if (!enquiry.has("state") || enquiry.get("state").getAsInt() != 1) {   // Enquiry.RATE_AVAILABLE
                throw new StubServer.Fail(1, "This enquiry has no open rate");
            }
            JsonObject start = owned(server, call, "warehouses", "start_warehouse_id");
            JsonObject end = owned(server, call, "warehouses", "end_warehouse_id");
            int rate = rate(enquiry);
            String couponCode = call.str("coupon_code");
            if (couponCode != null) {
                rate -= discount(coupon(server, couponCode), rate);
            }
            int trucks = Math.max(1, enquiry.has("no_trucks") ? enquiry.get("no_trucks").getAsInt() : 1);
            JsonArray orderIds = new JsonArray();
            for (int i = 0; i < trucks; i++) {
                int id = server.newId();
                String value = String.valueOf(rate / trucks);
                JsonObject order = new JsonObject();
                order.addProperty("id", id);
                order.addProperty("customer_order_id", id);
                order.addProperty("username", user.get("username").getAsString());
                order.add("enquiry_id", enquiry.get("id"));
                order.addProperty("status", "Order Processing");
                order.addProperty("order_value", value);
                order.addProperty("adhoc_rate", value);
                order.addProperty("receivables", value);
                order.addProperty("advance_pending", value);
                order.addProperty("advance_paid", "0");
                order.addProperty("settlement_pending", "0");
                order.addProperty("total_amount_paid", "0");
                order.addProperty("from_city", str(enquiry, "from_city"));
                order.addProperty("to_city", str(enquiry, "to_city"));
                order.addProperty("truck_type", str(enquiry, "truck_type"));
                order.add("truck_type_id", enquiry.get("truck_type_id"));
                order.add("reporting_time", enquiry.get("start_date"));
                order.add("end_date", enquiry.get("end_date"));
                order.addProperty("start_warehouse", str(start, "name"));
                order.addProperty("end_warehouse", str(end, "name"));
                order.addProperty("customer_name", (str(user, "first_name") + " " + str(user, "last_name")).trim());
                order.addProperty("phone_number", str(user, "mobile1"));
                order.add("mode_of_payment", call.body.get("mode_of_payment"));
                order.addProperty("coupon_code", couponCode);
                server.list("orders").add(order);
                orderIds.add(id);
            }
            enquiry.addProperty("state", 2);   // Enquiry.ACCEPTED
            JsonObject result = new JsonObject();
            result.add("order_ids", orderIds);
            return result;
        });
    }

    /** The session user's entry of the store's list whose id the body gives under key; error 1 when there is none. */
    static JsonObject owned(StubServer server, StubServer.Call call, String list, String key) throws StubServer.Fail {
        String username = call.user().get("username").getAsString();
        for (JsonElement e : server.list(list)) {
            JsonObject entry = e.getAsJsonObject();
            if (username.equals(str(entry, "username")) && String.valueOf(call.str(key)).equals(str(entry, "id"))) {
                return entry;
            }
        }
        throw new StubServer.Fail(1, "No such " + list + " entry " + call.str(key));
    }

    static JsonArray warehouses(StubServer server, StubServer.Call call, String city, String address) throws StubServer.Fail {
        String username = call.user().get("username").getAsString();
        JsonArray found = new JsonArray();
        for (JsonElement e : server.list("warehouses")) {
            JsonObject warehouse = e.getAsJsonObject();
            String at = str(warehouse, "city");
            if (username.equals(str(warehouse, "username")) && at != null
                    && (at.equalsIgnoreCase(city) || (address != null && address.contains(at)))) {
                found.add(warehouse);
            }
        }
        return found;
    }

    static JsonObject coupon(StubServer server, String code) throws StubServer.Fail {
        for (JsonElement e : server.list("coupons")) {
            if (e.getAsJsonObject().get("coupon_code").getAsString().equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(2, "Coupon " + code + " is not valid");
    }

    /** "percent" coupons take amount per cent of the rate, others amount rupees, never more than the rate. */
    static int discount(JsonObject coupon, int rate) {
        double amount = Double.parseDouble(str(coupon, "amount"));
        int discount = "percent".equals(str(coupon, "type_of_coupon")) ? (int) (rate * amount / 100) : (int) amount;
        return Math.min(discount, rate);
    }

    static int rate(JsonObject enquiry) throws StubServer.Fail {
        String rate = str(enquiry, "adhoc_rate");
        if (rate == null) {
            throw new StubServer.Fail(1, "This enquiry has no rate yet");
        }
        return (int) Double.parseDouble(rate);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
