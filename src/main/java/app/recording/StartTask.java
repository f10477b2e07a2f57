package app.recording;

import audio.capture.ResultCallback;

import events.StateChangeEvent;

import functions.Supplier;

import kotlin.Unit;

import model.RecordingConfig;
import model.RecordingState;
import model.StopReason;

import recorder.AudioSession;

import storage.ConfigStore;

import util.MainThreadPoster;

/**
 * Kind 0 finishes a controller start, possibly after a Bluetooth wait. Any other kind starts
 * recording for an AudioSession. The meaning of owner, state and callback depends on kind.
 */
public final class StartTask implements Supplier {
    public final int kind;
    public final Object owner;
    public final Object state;
    public final Object callback;

    public StartTask(Object owner, Object sessionOrConfig, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = sessionOrConfig;
        this.callback = callback;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                RecordingController controller = (RecordingController) this.owner;
                ActiveRecording session = (ActiveRecording) this.state;
                ResultCallback callback = (ResultCallback) this.callback;
                // A newer start has replaced this session in the meantime. Complete with no error
                // and leave the stale source unstarted.
                if (controller.session != session) {
                    callback.complete(null);
                    return Unit.INSTANCE;
                }
                try {
                    RecordingConfig started = session.source.start();
                    RecordingConfig prev = session.config;
                    // A config event is posted only when the started format differs from the
                    // requested one in channels, encoding or sample rate, or when the previous
                    // config sets notifyOnStart.
                    boolean changed = started.channels != prev.channels || started.encoding != prev.encoding || started.sampleRate != prev.sampleRate || prev.notifyOnStart;
                    if (changed) {
                        StateChangeEvent e = new StateChangeEvent(7, (AudioSession) controller.host.session, started);
                        MainThreadPoster.post(e);
                    }
                    // Store what the source actually started with, not what was requested.
                    session.config = started;
                    ((ConfigStore) controller.environment.component).apply(started);
                    controller.setState(session, RecordingState.RECORD);
                } catch (Exception e2) {
                    // The session is torn down before the callback receives the error.
                    controller.stopRecording(false, StopReason.STOP);
                    callback.complete(e2);
                    return Unit.INSTANCE;
                }
                callback.complete(null);
                return Unit.INSTANCE;
            default:
                AudioSession recorder = (AudioSession) this.owner;
                RecordingConfig config = (RecordingConfig) this.state;
                app.background.ResultCallback callback2 = (app.background.ResultCallback) this.callback;
                try {
                    RecordingController recorder2 = recorder.controller;
                    ResultCallback deviceCallback = new ResultCallback(7, callback2, recorder);
                    recorder2.start(config, deviceCallback);
                } catch (Exception e2) {
                    AudioSession.fail(callback2, e2);
                }
                return Unit.INSTANCE;
        }
    }
}
