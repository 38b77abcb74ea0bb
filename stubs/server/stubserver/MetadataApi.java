/*
 * Stand-in server paths of the landing's metadata: truck types (with the body and make choices),
 * company types and products, from the store's "truck_types", "truck_bodies", "truck_makes",
 * "company_types" and "products" (seed/metadata.json). Each answer carries an Etaghash header,
 * the hash of its content; a request sending the current hash gets 304 and no body.
 * Also the app configuration (VersionInfo) from the store's "version_info", whose apk_url is a
 * path here: the update APK served there is the app's package as the build's aapt made it
 * (target/resources.ap_, or the file the property stub.apk names).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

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
        String apkPath = server.table("version_info").get("apk_url").getAsString();
        server.route("/android/versionInfo", call -> {
            call.user();
            JsonObject info = server.table("version_info").deepCopy();
            info.addProperty("apk_url", server.url() + apkPath);
            return info;
        });
        server.route(apkPath, call -> {
            try {
                call.replyFile = Files.readAllBytes(Paths.get(System.getProperty("stub.apk", "target/resources.ap_")));
            } catch (IOException e) {
                throw new StubServer.Fail(404, "No APK: " + e);
            }
            return null;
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
