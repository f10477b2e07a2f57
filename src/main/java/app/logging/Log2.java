package app.logging;

import android.util.Log;

public final class Log2 {
    public static void warn(String message) {
        Log.w("Recorder", message);
    }
}
