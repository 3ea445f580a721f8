/*
 * A manual runner, not an asserting test. It points the app's files folder at a lasting folder
 * through a symbolic link and stores the server and token from system properties. It then starts
 * MainActivity, waits a given number of seconds, and prints the names found in the content folder.
 */
package com.mdigital.pantallas;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// Starts the app against a server: mvn -q test -Dtest=Launch -Dserver=http://localhost:PORT -Dtoken=T
// [-Dseconds=N] [-Ddata=FOLDER, the app's files, kept between runs; default target/app-files].
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        File data = new File(System.getProperty("data", "target/app-files")).getAbsoluteFile();
        data.mkdirs();
        File files = app.getFilesDir();
        // delete succeeds only on an empty folder, and createSymbolicLink fails if anything still
        // exists at that path.
        files.delete();
        Files.createSymbolicLink(files.toPath(), data.toPath());
        // Stored before the activity starts, so the sync thread reads these values when it builds
        // the ApiClient.
        app.getSharedPreferences("pantallas", 0).edit()
                .putString("server", System.getProperty("server")).putString("token", System.getProperty("token")).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The default is 5 seconds, well under the 60-second interval, so only the first sync pass
        // starts.
        Thread.sleep(1000L * Integer.parseInt(System.getProperty("seconds", "5")));
        String[] content = new File(data, "content").list();
        System.out.println("content: " + (content == null ? "[]" : Arrays.toString(content)));
    }
}
