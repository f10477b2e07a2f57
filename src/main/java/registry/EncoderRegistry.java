package registry;

import android.content.Context;

/**
 * The application Context, kept for the push plugin's background work, which may start without an activity.
 */
public final class EncoderRegistry {
    /**
     * Volatile, so a value set on one thread is seen by background work on another.
     */
    public static volatile Context context;
}
