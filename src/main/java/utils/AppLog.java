/*
 * Writes a message to the Android log at info level under the tag AppLog.
 */
package utils;

import android.util.Log;

public class AppLog {

    public static void log(String message) {
        Log.i("AppLog", message);
    }
}
