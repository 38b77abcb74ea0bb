/*
 * The stand-in server's paths for payments (PaymentLandingFragment's summary and transactions tabs,
 * GetOrderPaymentsService): the session user's payment summary, computed from the store's "orders"
 * and "payments", the user's payments, and one payment's split over orders. Payments are those of
 * seed/payment.json ("payments", each with its "payment_detail" rows); the share of an order's value
 * due in advance is seed/payment.json's "payment_terms".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

class PaymentApi {
    /** Order statuses from delivery on (dto/Order.OrderStatus): the balance is then due. */
    private static final List<String> DELIVERED = Arrays.asList("Truck Arrival Destination", "Truck Unloading",
            "Truck Departure Destination", "Settlement DocVerification", "Settlement Pending", "Settlement Done",
            "Docs Pending", "Order Completed");

    static void register(StubServer server) {
        // Each order of the user falls in one category: advance not fully paid; paid in full
        // (completed); delivered with a balance (settlement pending); else advance paid.
        server.route("/api/getCustomerPaymentSummary", call -> {
            String username = call.user().get("username").getAsString();
            BigDecimal advancePercent = server.table("payment_terms").get("advance_percent").getAsBigDecimal();
            BigDecimal[] amounts = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            JsonArray[] orders = {new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray()};
            for (JsonElement e : server.list("orders")) {
                JsonObject order = e.getAsJsonObject().deepCopy();
                if (!username.equals(order.get("username").getAsString())) {
                    continue;
                }
                BigDecimal total = new BigDecimal(order.get("order_value").getAsString());
                BigDecimal advanceDue = total.multiply(advancePercent).divide(BigDecimal.valueOf(100));
                BigDecimal advance = BigDecimal.ZERO;
                BigDecimal paid = BigDecimal.ZERO;
                for (JsonElement p : server.list("payments")) {
                    for (JsonElement d : p.getAsJsonObject().getAsJsonArray("payment_detail")) {
                        JsonObject detail = d.getAsJsonObject();
                        if (detail.get("order_id").getAsString().equals(order.get("id").getAsString())) {
                            BigDecimal amount = detail.get("amount").getAsBigDecimal();
                            paid = paid.add(amount);
                            if (!"Settlement".equals(detail.get("receivable_reason").getAsString())) {
                                advance = advance.add(amount);
                            }
                        }
                    }
                }
                int category;
                BigDecimal amount;
                if (advance.compareTo(advanceDue) < 0) {
                    category = 0;
                    amount = advanceDue.subtract(advance);
                } else if (paid.compareTo(total) >= 0) {
                    category = 3;
                    amount = paid;
                } else if (DELIVERED.contains(order.get("status").getAsString())) {
                    category = 2;
                    amount = total.subtract(paid);
                } else {
                    category = 1;
                    amount = advance;
                }
                amounts[category] = amounts[category].add(amount);
                order.addProperty("principal_amount", total.intValue());
                order.addProperty("total_amount", total.intValue()
                        + (order.has("total_labour_charge") ? order.get("total_labour_charge").getAsInt() : 0));
                order.addProperty("rental_amount", total.intValue());
                order.addProperty("total_paid", paid.intValue());
                orders[category].add(order);
            }
            JsonObject result = new JsonObject();
            result.add("advance_pending", category("amount_pending", amounts[0], orders[0]));
            result.add("advance_paid", category("amount_paid", amounts[1], orders[1]));
            result.add("settlement_pending", category("amount_pending", amounts[2], orders[2]));
            result.add("total_order_detail", category("total_paid", amounts[3], orders[3]));
            return withETag(call, result);
        });
        server.route("/api/getCustomerPayments", call -> withETag(call, ownedBy(server, call)));
        server.route("/api/getCustomerPaymentDetails", call -> {
            for (JsonElement p : ownedBy(server, call)) {
                if (p.getAsJsonObject().get("id").getAsString().equals(call.str("id"))) {
                    JsonObject result = new JsonObject();
                    result.add("payment_detail", p.getAsJsonObject().get("payment_detail"));
                    return result;
                }
            }
            throw new StubServer.Fail(1, "No such payment " + call.str("id"));
        });
    }

    private static JsonArray ownedBy(StubServer server, StubServer.Call call) throws StubServer.Fail {
        String username = call.user().get("username").getAsString();
        JsonArray owned = new JsonArray();
        for (JsonElement p : server.list("payments")) {
            if (username.equals(p.getAsJsonObject().get("username").getAsString())) {
                owned.add(p);
            }
        }
        return owned;
    }

    private static JsonObject category(String amountKey, BigDecimal amount, JsonArray orders) {
        JsonObject category = new JsonObject();
        category.addProperty(amountKey, text(amount));
        category.add("orders", orders);
        return category;
    }

    private static String text(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    /** The app caches these answers under the Etaghash it is sent; an unchanged one gets 304. */
    private static JsonElement withETag(StubServer.Call call, JsonElement result) {
        String etag = Integer.toHexString(result.toString().hashCode());
        call.replyHeaders.put("Etaghash", etag);
        if (etag.equals(call.headers.get("etaghash"))) {
            call.status = 304;
        }
        return result;
    }
}
