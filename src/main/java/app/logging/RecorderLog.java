/*
 * Sends recorder warnings to the log under the tag "Recorder".
 */
package app.logging;

import android.util.Log;

public final class RecorderLog {
    public static void warn(String message) {
        Log.w("Recorder", message);
    }
}
