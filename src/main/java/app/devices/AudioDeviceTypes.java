/*
 * Lists the input device types treated as removable: wired and USB headsets, USB devices, and
 * Bluetooth SCO and LE headsets.
 */
package app.devices;

import android.media.AudioDeviceInfo;

public final class AudioDeviceTypes {
    // Input devices that are plugged in or paired, and so may leave while a recording runs.
    public static boolean isRemovable(int type) {
        return type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_USB_DEVICE
                || type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || type == AudioDeviceInfo.TYPE_BLE_HEADSET;
    }
}
