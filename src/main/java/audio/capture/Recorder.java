/*
 * The contract every capture keeps. Start, pause, resume and stop drive one recording,
 * getAmplitude samples its level, and device changes report back as a DeviceResult.
 */
package audio.capture;

import android.media.AudioDeviceInfo;

import model.RecordingConfig;

/**
 * One capture: start returns the config it really records with; stop returns its error, if any.
 */
public interface Recorder {
    RecordingConfig start() throws Exception;

    boolean pause();

    Throwable stop(boolean discard);

    double getAmplitude();

    DeviceResult setDevice(AudioDeviceInfo device);

    DeviceResult resume(AudioDeviceInfo device);
}
