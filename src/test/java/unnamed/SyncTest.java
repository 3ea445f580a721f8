/*
 * Runs PlaybackReporter against a MockWebServer. It covers manifest fetching with downloads,
 * resumed downloads and content cleanup, a 304 reply, rejection of bad files, heartbeats, batched
 * playback upload, token rotation, and how errors are mapped. Each test gets a fresh server and an
 * activity that is built but never created, so no sync thread competes for the queued responses.
 * Responses are queued in the order the reporter sends its requests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;

import com.mdigital.pantallas.MainActivity;

import java.io.File;
import java.security.MessageDigest;
import java.util.HexFormat;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private Settings settings;
    private PlaybackReporter reporter;
    private File content;

    @Before
    public void setUp() throws Exception {
        server.start();
        // get without create leaves onCreate uncalled, so MainActivity's sync thread never starts.
        activity = Robolectric.buildActivity(MainActivity.class).get();
        settings = new Settings(activity);
        // setToken also sets tokAt to now, so rotateTokenIfOld sends nothing until a test moves
        // tokAt back.
        settings.setToken("t1");
        reporter = new PlaybackReporter(activity, settings, new ApiClient("http://localhost:" + server.getPort()));
        content = settings.contentDir();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String sha(String text) throws Exception {
        // Lowercase hex, as HexFormat.of() gives, of the SHA-256 digest of the text.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes()));
    }

    private String entry(String name, String text) throws Exception {
        // size is text.length(), which equals the byte count here because every text is ASCII.
        return new JSONObject().put("name", name).put("size", text.length()).put("sha256", sha(text))
                .put("url", server.url("/f/" + name).toString()).toString();
    }

    private MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    @Test
    public void fetchManifestDownloadsResumesAndRemovesUnlisted() throws Exception {
        // old.mp4 is not listed and must be deleted, while left.part, which matches no listed
        // file, must survive.
        StdlibUtils.writeText(new File(content, "old.mp4"), "old");
        StdlibUtils.writeText(new File(content, "left.part"), "x");
        // b.txt.part already holds the first 3 of b.txt's 5 bytes, so that download must resume
        // from byte 3.
        StdlibUtils.writeText(new File(content, "b.txt.part"), "bbb");
        // a whole .part left by a stop before its check is fetched again: a Range from its end gets a 416
        StdlibUtils.writeText(new File(content, "a.txt.part"), "aaaa");
        String body = "{\"version\":\"v2\",\"files\":[" + entry("a.txt", "aaaa") + "," + entry("b.txt", "bbbBB") + "]}";
        server.enqueue(json(body));
        // Second response: the whole of a.txt, fetched again without a Range header even though
        // a.txt.part is already full length.
        server.enqueue(json("aaaa"));
        // Third response: a 206 with the last 2 bytes, which turns bbb into bbbBB.
        server.enqueue(new MockResponse().setResponseCode(206).setBody("BB"));

        // A null current manifest means no If-None-Match header is sent.
        Manifest manifest = reporter.fetchManifest(null);

        assertEquals("v2", manifest.version);
        RecordedRequest get = server.takeRequest();
        assertEquals("GET /devices/me/manifest", get.getMethod() + " " + get.getPath());
        assertEquals("Bearer t1", get.getHeader("Authorization"));
        assertNull(get.getHeader("If-None-Match"));
        // a.txt is requested first, with no Range; b.txt then asks from byte 3, the length of its
        // .part.
        assertNull(server.takeRequest().getHeader("Range"));
        assertEquals("bytes=3-", server.takeRequest().getHeader("Range"));
        assertEquals("aaaa", StdlibUtils.readText(new File(content, "a.txt")));
        assertEquals("bbbBB", StdlibUtils.readText(new File(content, "b.txt")));
        assertFalse(new File(content, "old.mp4").exists());
        assertTrue(new File(content, "left.part").exists());
        // The served JSON is saved verbatim as manifest.json for the next start.
        assertEquals(body, StdlibUtils.readText(new File(activity.getFilesDir(), "manifest.json")));
    }

    @Test
    public void notModifiedKeepsCurrentManifest() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(304));
        // A 304 gives null, so the caller keeps its own manifest; the etag sent is the version in
        // double quotes.
        assertNull(reporter.fetchManifest(ManifestParser.parse("{\"version\":\"v1\",\"files\":[]}")));
        assertEquals("\"v1\"", server.takeRequest().getHeader("If-None-Match"));
    }

    @Test
    public void badFilesAreRejected() throws Exception {
        String manifest = "{\"version\":\"v3\",\"files\":[" + entry("a.txt", "aaaa") + "]}";
        // wrong SHA-256: the .part is deleted
        server.enqueue(json(manifest));
        // The right length but the wrong digest, so afterwards neither the .part nor the final
        // file may exist.
        server.enqueue(json("aaab"));
        assertNull(reporter.fetchManifest(null));
        assertFalse(new File(content, "a.txt.part").exists());
        assertFalse(new File(content, "a.txt").exists());
        // short download: the .part stays for the next try
        server.enqueue(json(manifest));
        // Only two of the four bytes arrive; a.txt.part keeps them for a later resume, and no
        // final file appears.
        server.enqueue(json("aa"));
        assertNull(reporter.fetchManifest(null));
        assertEquals("aa", StdlibUtils.readText(new File(content, "a.txt.part")));
        // a path outside the content folder: nothing is fetched
        server.enqueue(json("{\"version\":\"v3\",\"files\":[" + entry("../x", "aaaa") + "]}"));
        assertNull(reporter.fetchManifest(null));
        // Five requests: a manifest and a file for each of the first two cases, then only the
        // manifest for the path case.
        assertEquals(5, server.getRequestCount());
        // None of the failed fetches writes manifest.json.
        assertFalse(new File(activity.getFilesDir(), "manifest.json").exists());
    }

    @Test
    public void heartbeatReportsVersionStorageAndPlaying() throws Exception {
        // An empty 200 reply, which ApiClient turns into a null body.
        server.enqueue(json(""));
        reporter.sendHeartbeat(ManifestParser.parse("{\"version\":\"v1\",\"files\":[]}"), true);
        RecordedRequest post = server.takeRequest();
        assertEquals("POST /devices/me/heartbeat", post.getMethod() + " " + post.getPath());
        JSONObject sent = new JSONObject(post.getBody().readUtf8());
        assertEquals("v1", sent.getString("manifestVersion"));
        assertEquals("0.1.2", sent.getString("appVersion"));
        // The test expects 0 free bytes to be reported under Robolectric.
        assertEquals(0, sent.getLong("storageFreeBytes"));
        assertTrue(sent.getJSONObject("status").getBoolean("playing"));
    }

    @Test
    public void flushPlaybackSendsFirst500AndKeepsTheRest() throws Exception {
        File playback = new File(activity.getFilesDir(), "playback.json");
        JSONArray events = new JSONArray();
        // 502 events, so one flush must send the first 500 and write the last 2 back to
        // playback.json.
        for (int i = 0; i < 502; i++) {
            events.put(new JSONObject().put("n", i));
        }
        StdlibUtils.writeText(playback, events.toString());
        server.enqueue(json(""));
        reporter.flushPlayback();
        JSONArray sent = new JSONObject(server.takeRequest().getBody().readUtf8()).getJSONArray("events");
        assertEquals(500, sent.length());
        // Order is kept: the last event sent has n 499, and the first one kept has n 500.
        assertEquals(499, sent.getJSONObject(499).getInt("n"));
        JSONArray kept = new JSONArray(StdlibUtils.readText(playback));
        assertEquals(2, kept.length());
        assertEquals(500, kept.getJSONObject(0).getInt("n"));
    }

    @Test
    public void tokenIsRotatedAfter30Days() throws Exception {
        // tokAt was set moments ago in setUp, so no request may go out.
        reporter.rotateTokenIfOld();
        assertEquals(0, server.getRequestCount());
        SharedPreferences prefs = (SharedPreferences) settings.prefs;
        // 31L makes the product a long; 31 days in milliseconds, 2,678,400,000, would overflow an
        // int.
        prefs.edit().putLong("tokAt", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).apply();
        server.enqueue(json("{\"token\":\"t2\"}"));
        reporter.rotateTokenIfOld();
        assertEquals("/devices/me/rotate-token", server.takeRequest().getPath());
        assertEquals("t2", settings.token());
        // Rotation stores the new token and resets tokAt to about now.
        assertTrue(System.currentTimeMillis() - prefs.getLong("tokAt", 0) < 60000);
    }

    @Test
    public void rejectedOrMissingTokenIsAuthException() throws Exception {
        // A 401 from the heartbeat becomes AuthException, not HttpException.
        server.enqueue(new MockResponse().setResponseCode(401));
        try {
            reporter.sendHeartbeat(null, false);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof AuthException);
        }
        // Other error codes surface as HttpException carrying the status, here 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        try {
            reporter.fetchManifest(null);
            fail();
        } catch (Exception e) {
            assertEquals(500, ((HttpException) e).status);
        }
        ((SharedPreferences) settings.prefs).edit().remove("token").apply();
        // One pending event, so the flush has something to send, yet the missing token must stop
        // it.
        StdlibUtils.writeText(new File(activity.getFilesDir(), "playback.json"), "[1]");
        try {
            reporter.flushPlayback();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof AuthException);
        }
        // Still two requests, so the missing token stopped the flush before it reached the server.
        assertEquals(2, server.getRequestCount());
    }
}
