/*
 * Wraps the private preferences file pantallas. server and token return null when the key is
 * unset. setToken also stores the current time under tokAt. contentDir returns the content folder
 * inside the activity's files directory, creating it if it is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.mdigital.pantallas.MainActivity;

import java.io.File;

public final class Settings {
    public final Object activity;
    public final Object prefs;

    public Settings(MainActivity activity) {
        this.activity = activity;
        // MODE_PRIVATE keeps this file readable by this app only.
        this.prefs = activity.getSharedPreferences("pantallas", Context.MODE_PRIVATE);
    }

    public String server() {
        return ((SharedPreferences) prefs).getString("server", null);
    }

    public String token() {
        return ((SharedPreferences) prefs).getString("token", null);
    }

    public void setToken(String token) {
        ((SharedPreferences) prefs).edit().putString("token", token).putLong("tokAt", System.currentTimeMillis()).apply();
    }

    public File contentDir() {
        File dir = new File(((MainActivity) activity).getFilesDir(), "content");
        dir.mkdirs();
        return dir;
    }
}
