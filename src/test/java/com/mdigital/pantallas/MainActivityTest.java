/*
 * Checks how MainActivity starts. A manifest.json saved beforehand is loaded first, so the
 * manifest request carries its version as a quoted etag. The server's 304 then keeps that
 * manifest, and the heartbeat reports its version with playing true.
 */
package com.mdigital.pantallas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.StdlibUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsSavedManifestAndSyncs() throws Exception {
        MockWebServer server = new MockWebServer();
        // Queued in order: the 304 answers the manifest fetch and the empty 200 answers the
        // heartbeat, so the first request taken must be the manifest one.
        server.enqueue(new MockResponse().setResponseCode(304));
        server.enqueue(new MockResponse());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("pantallas", 0).edit()
                .putString("server", "http://localhost:" + server.getPort()).putString("token", "t1").apply();
        // Written before the activity starts, so the sync thread finds it in its opening step.
        StdlibUtils.writeText(new File(app.getFilesDir(), "manifest.json"), "{\"version\":\"v1\",\"files\":[]}");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // Waits up to 10 seconds, because the requests come from the sync thread and not the test
        // thread.
        RecordedRequest manifest = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("\"v1\"", manifest.getHeader("If-None-Match"));
        JSONObject heartbeat = new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("v1", heartbeat.getString("manifestVersion"));
        assertTrue(heartbeat.getJSONObject("status").getBoolean("playing"));
        // Interrupting the sync thread ends it at its next sleep, so it sends nothing after the
        // server shuts down.
        controller.destroy();
        server.shutdown();
    }
}
