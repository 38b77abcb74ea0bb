/*
 * Resets the app for a test: start clears the static instance field of each listed singleton by
 * reflection, then starts a server and points both the sme.server property and ServerConfig's two
 * base URLs at it. startLoggedIn adds a saved session for a seed user, and waitFor drives the main
 * looper while polling. start belongs before any activity is built, so that activity sees the new
 * URLs.
 */
package com.soldania.sme;

import android.os.Looper;

import com.soldania.sme.config.ServerConfig;
import com.soldania.sme.dto.UserSession;
import com.soldania.sme.dto.ZinkaUser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server from stubs/server on 127.0.0.1 and points the app at it. Each test is a
 * fresh start of the app, so the app's singletons of an earlier test are dropped first.
 */
public final class TestServer {
    private TestServer() {
    }

    /** A fresh server with the seed data, on a free port; sme.server and ServerConfig point at it. */
    public static StubServer start() {
        try {
            // Names are relative to com.soldania.sme; each class needs a static field named
            // instance, or start fails with IllegalStateException.
            for (String singleton : new String[]{"UserSessionProvider", "metadata.MetadataDBHelper", "provider.S3InfoProvider",
                    "provider.ProductsProvider", "provider.EnquiriesProvider", "provider.WarehouseProvider",
                    "provider.CompanyTypeProvider", "provider.OrderPaymentProvider", "provider.TruckTypeProvider",
                    "provider.OrderProvider"}) {
                Field instance = Class.forName("com.soldania.sme." + singleton).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            StubServer server = new StubServer().start(0);
            System.setProperty("sme.server", server.url());
            ServerConfig.baseUrl = server.url();
            // The Android endpoint is the same server under /android.
            ServerConfig.androidBaseUrl = server.url() + "/android";
            return server;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** start(), with the seed user ravi logged in under his seed session. */
    public static StubServer startLoggedIn() {
        StubServer server = start();
        // The user is decoded from the server's users table with the server's own Gson.
        ZinkaUser ravi = StubServer.GSON.fromJson(server.table("users").get("ravi"), ZinkaUser.class);
        UserSessionProvider.getInstance(RuntimeEnvironment.getApplication())
                .saveUserSession(new UserSession("ravi-session-1", ravi));
        return server;
    }

    /** Loops the main looper, where the server's answers are delivered, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 checks 100 ms apart, about 10 s; one last idle and check follow, and the
        // assertion fails if the condition is still false.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
