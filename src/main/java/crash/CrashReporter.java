/*
 * Holds the session a recorder reports for. report logs any error under the "Recorder" tag at
 * error level, with its stack trace, and does not rethrow it.
 */
package crash;

import android.util.Log;

/**
 * A recorder's host: the session it reports for, and where errors that reach no caller go.
 */
public final class CrashReporter {
    public final Object session;

    public CrashReporter(Object session) {
        this.session = session;
    }

    public static void report(Throwable error) {
        Log.e("Recorder", "Recorder error", error);
    }
}
