/*
 * Counts a device type as Bluetooth only when it is SCO, A2DP or a BLE headset; every other type
 * gives false.
 */
package devices;

import android.media.AudioDeviceInfo;

public final class DeviceTypes {
    public static boolean isBluetooth(int type) {
        return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || type == AudioDeviceInfo.TYPE_BLE_HEADSET;
    }
}
