/*
 * Defines the base that every encoder spec extends. Subclasses give the format for a config and
 * the output it writes to, while AAC profile handling and streaming fall back to defaults. Two
 * static helpers are shared: one snaps a requested value to the nearest allowed value, and the
 * other tells whether the app's own process is in the foreground with the screen unlocked.
 */
package app.codec;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaFormat;

import audio.capture.SessionCallback;

import java.util.List;

import model.RecordingConfig;

import source.MediaSource;

/**
 * An encoder spec: the format it encodes to, its MIME type, its profile setting, whether it can stream, and the
 * output it writes to a path or, without one, to the stream.
 */
public abstract class AbstractEncoderSpec {
    public abstract MediaFormat createFormat(RecordingConfig config);

    public abstract String getMimeType();

    public AacProfileSetting getProfileSetting(RecordingConfig config) {
        // By default the spec uses a fresh AacProfileSetting, and streaming is not supported.
        return new AacProfileSetting();
    }

    public boolean supportsStreaming(RecordingConfig config) {
        return false;
    }

    public abstract MediaSource createOutput(MediaFormat mediaFormat, String path, SessionCallback callback) throws Exception;

    // The allowed value nearest to the wanted one.
    public static int nearest(int[] allowed, int wanted) {
        // allowed must not be empty, because reading index 0 would fail.
        int nearest = allowed[0];
        for (int value : allowed) {
            // The strict comparison keeps the earlier value on a tie. For example, in {4750, 5150,
            // ...} a wanted 5000 gives 5150 (150 away instead of 250), and a wanted 32000 with a
            // largest entry of 12200 gives 12200.
            if (Math.abs(value - wanted) < Math.abs(nearest - wanted)) {
                nearest = value;
            }
        }
        return nearest;
    }

    // True when this app's process is in the foreground and the screen is not locked.
    public static boolean isAppInForeground(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A locked screen counts as background, whatever the process list says.
        if (keyguard != null && keyguard.isKeyguardLocked()) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // With no process list available, the app counts as background.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name counts, so other processes of the
            // same app do not.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
