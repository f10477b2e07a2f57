/*
 * Runs after a recording's routing changes. It asks the AudioRouting it was given for the routed
 * device, and when that device is missing or is not Bluetooth, it tells the owning
 * RecorderEnvironment to stop Bluetooth.
 */
package app.background;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

import devices.DeviceTypes;

import environment.RecorderEnvironment;

/**
 * Kind 28: a recording that the environment follows was routed away from Bluetooth, so Bluetooth is stopped.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public DispatchTask(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void run() {
        // The argument must be an AudioRouting, for example an AudioRecord, and the owner must be
        // a RecorderEnvironment. Otherwise the casts fail.
        AudioDeviceInfo routed = ((AudioRouting) argument).getRoutedDevice();
        // A null routed device counts as not Bluetooth, so Bluetooth is stopped then as well.
        if (routed == null || !DeviceTypes.isBluetooth(routed.getType())) {
            ((RecorderEnvironment) owner).stopBluetooth();
        }
    }
}
