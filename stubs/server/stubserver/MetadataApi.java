/*
 * Stand-in server paths of the landing's metadata: truck types (with the body and make choices),
 * company types and products, from the store's "truck_types", "truck_bodies", "truck_makes",
 * "company_types" and "products" (seed/metadata.json). Each answer carries an Etaghash header,
 * the hash of its content; a request sending the current hash gets 304 and no body.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in server's paths for this area of the app (see StubServer). */
class MetadataApi {
    static void register(StubServer server) {
        server.route("/api/trucktypes", call -> {
            call.user();
            JsonObject extraInfo = new JsonObject();
            extraInfo.add("body_choices", server.list("truck_bodies"));
            extraInfo.add("make_choices", server.list("truck_makes"));
            call.replyExtra.add("extra_info", extraInfo);
            return withETag(call, server.list("truck_types"), extraInfo);
        });
        server.route("/api/getCompanyTypes", call -> {
            call.user();
            return withETag(call, server.list("company_types"), null);
        });
        server.route("/api/products", call -> {
            call.user();
            return withETag(call, server.list("products"), null);
        });
    }

    private static JsonElement withETag(StubServer.Call call, JsonElement result, JsonElement extra) {
        String etag = Integer.toHexString((result.toString() + extra).hashCode());
        call.replyHeaders.put("Etaghash", etag);
        if (etag.equals(call.headers.get("etaghash"))) {
            call.status = 304;
        }
        return result;
    }
}
