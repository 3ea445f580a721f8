/*
 * Runs a background thread, started when the activity is created, that keeps the shown content in
 * step with a server through one PlaybackReporter. The thread first loads the manifest saved in
 * manifest.json, if there is one. It then loops: it rotates the token when it is old, fetches a
 * newer manifest, sends a heartbeat, flushes playback events, and sleeps. The current manifest
 * lives only inside that thread, and onDestroy interrupts the thread to stop it.
 */
package com.mdigital.pantallas;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

import unnamed.ApiClient;
import unnamed.Logger;
import unnamed.Manifest;
import unnamed.ManifestParser;
import unnamed.PlaybackReporter;
import unnamed.Settings;
import unnamed.StdlibUtils;

public class MainActivity extends Activity {
    /**
     * One minute between the end of one pass and the start of the next; the time a pass takes is
     * added on top.
     */
    static final long SYNC_INTERVAL_MS = 60000L;

    private Thread sync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings settings = new Settings(this);
        PlaybackReporter reporter = new PlaybackReporter(this, settings, new ApiClient(settings.server()));
        sync = new Thread(() -> {
            Manifest current = null;
            File saved = new File(getFilesDir(), "manifest.json");
            try {
                if (saved.exists()) {
                    current = ManifestParser.parse(StdlibUtils.readText(saved));
                }
            } catch (Exception e) {
                Logger.log("manifest.json: " + e);
            }
            // A failure in any step is logged and skips the rest of that pass; the loop carries on
            // after the sleep.
            while (true) {
                try {
                    reporter.rotateTokenIfOld();
                    Manifest fetched = reporter.fetchManifest(current);
                    // A null from fetchManifest means no newer usable manifest, so the one already
                    // held is kept.
                    if (fetched != null) {
                        current = fetched;
                    }
                    // playing is true once any manifest, saved or fetched, is held.
                    reporter.sendHeartbeat(current, current != null);
                    reporter.flushPlayback();
                } catch (Exception e) {
                    Logger.log("sync: " + e);
                }
                try {
                    Thread.sleep(SYNC_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "sync");
        sync.start();
    }

    @Override
    protected void onDestroy() {
        sync.interrupt();
        super.onDestroy();
    }
}
