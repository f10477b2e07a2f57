// Stand-in for the media player engine's logger.
package media;

import android.util.Log;

public final class Logger {
    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
