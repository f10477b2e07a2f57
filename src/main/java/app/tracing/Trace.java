/*
 * Holds two shared reports: an exception for a resource that cannot be closed, and a warning when
 * the capture buffer is empty.
 */
package app.tracing;

import android.util.Log;

public final class Trace {
    // A resource that can be neither closed nor shut down.
    public static void unsupported() {
        throw new UnsupportedOperationException("The resource cannot be closed.");
    }

    // The capture buffer holds no samples, so nothing can be read into it.
    public static void emptyBuffer() {
        // This warning uses the "Recorder" tag, the same as RecorderLog.
        Log.w("Recorder", "The capture buffer is empty; reading stops.");
    }
}
