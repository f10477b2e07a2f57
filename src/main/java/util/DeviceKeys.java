/*
 * Turns an input device into the string the Dart side uses to refer to it.
 */
package util;

import android.media.AudioDeviceInfo;

/**
 * The id by which the Dart side names an input device.
 */
public final class DeviceKeys {
    public static String keyOf(AudioDeviceInfo device) {
        // No device gives null; otherwise the numeric id in decimal, so id 7 becomes "7".
        return device == null ? null : String.valueOf(device.getId());
    }
}
