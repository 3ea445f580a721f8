/*
 * Writes each message at info level under the tag pantallas.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    public static void log(String message) {
        Log.i("pantallas", message);
    }
}
