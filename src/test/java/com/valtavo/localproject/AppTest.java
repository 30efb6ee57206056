/*
 * Base class for the app tests. Before each test it creates a new backend and points the JVM's
 * HTTPS proxy settings and default SSL socket factory at it, so requests to the app's hosts are
 * answered locally; after each test it stops the backend. The text and await helpers are shared by
 * all subclasses.
 */
package com.valtavo.localproject;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against a fresh backend stand-in, reached as the app's hosts through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Created with port 0, so the proxy port is read back from backend.port() rather than
        // assumed.
        backend = new BackendServer(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        // Connections made through HttpsURLConnection use this factory, so they accept the local
        // backend's TLS.
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.TLS.getSocketFactory());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * Assumes the view with that id inside parent is a TextView.
     */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets the main looper deliver Volley's answers until done holds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so one that already holds returns at once
        // without running any queued work.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs callbacks posted to the main looper, which is where Volley hands over its
            // responses, and then sleeps briefly so network threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
