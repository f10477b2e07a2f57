/*
 * A closed set of outcomes for routing a capture to an input device. The two cases that carry
 * nothing are shared singletons, an error carries its exception, and a found device carries its
 * AudioDeviceInfo. Callers tell the cases apart by their type.
 */
package audio.capture;

import android.media.AudioDeviceInfo;

/**
 * What routing a capture to an input device gave.
 */
public abstract class DeviceResult {
    public static final class NoDeviceResult extends DeviceResult {
        public static final NoDeviceResult INSTANCE = new NoDeviceResult();
    }

    public static final class NoChangeResult extends DeviceResult {
        public static final NoChangeResult INSTANCE = new NoChangeResult();
    }

    public static final class ErrorResult extends DeviceResult {
        public final Exception error;

        public ErrorResult(Exception error) {
            this.error = error;
        }
    }

    public static final class DeviceFoundResult extends DeviceResult {
        public final AudioDeviceInfo device;

        public DeviceFoundResult(AudioDeviceInfo device) {
            this.device = device;
        }
    }
}
