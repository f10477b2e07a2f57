/*
 * Tracks one recording: its Recorder, its current config (which may be replaced later), the input
 * device fixed at start, its state and its last measured level. It starts stopped, at a level of
 * -160 dB.
 */
package app.recording;

import android.media.AudioDeviceInfo;

import audio.capture.Recorder;

import model.RecordingConfig;
import model.RecordingState;

public final class ActiveRecording {
    public final Recorder source;
    public RecordingConfig config;
    public final AudioDeviceInfo device;
    public RecordingState state;
    public double levelDb;

    public ActiveRecording(Recorder recorder, RecordingConfig config) {
        this.source = recorder;
        this.config = config;
        // The device is captured once here. Later config replacements do not change it, and resume
        // resolves this value.
        this.device = config.device;
        this.state = RecordingState.STOP;
        // -160 dB is the level floor, the same starting value RecordingSession uses.
        this.levelDb = -160.0;
    }
}
