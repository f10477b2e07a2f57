/*
 * Bridges encoder output and device removals to one PcmAudioRecorder. Both kinds share the
 * recorder's scheduler, route state and config, and neither acts directly on the capture itself.
 */
package audio.capture;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 0 takes what a streaming encoder emits and hands it to the recorder's stream. Kind 1 follows the input
 * devices: removing the device the recorder is routed to (or was routed to before a removable device left), or the
 * one its config names, pins its route, so that a resume routes it anew.
 */
public final class SessionCallback extends AudioDeviceCallback {
    public final PcmAudioRecorder recorder;
    public final int kind;

    public SessionCallback(PcmAudioRecorder recorder, int kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    public void onData(byte[] data) {
        // The bytes go to the recorder's scheduler instead of being handled on the caller's
        // thread.
        recorder.scheduler.post(data);
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        // Devices are compared by id, not by object, so a removed device matches even when it is a
        // different AudioDeviceInfo instance.
        List<Integer> ids = new ArrayList<>();
        for (AudioDeviceInfo device : removedDevices) {
            ids.add(device.getId());
        }
        AudioDeviceInfo named = recorder.config.device;
        // Pinning only sets a flag, and nothing here reroutes. A removal that matches neither the
        // route state nor the config's device leaves the flag as it was, so an earlier pin is
        // never cleared here.
        if (recorder.routeState.matchesAny(ids) || (named != null && ids.contains(named.getId()))) {
            recorder.routeState.pinned = true;
        }
    }
}
