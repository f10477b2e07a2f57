/*
 * Runs the last step of a recording start as a Function0 and reports the outcome once through a
 * callback. Kind 0 starts the source for a controller's session, stores the config the source
 * actually started with and marks it recording. Other kinds start the controller for an
 * AudioSession and turn synchronous failures into a failed result.
 */
package app.recording;

import audio.capture.ResultCallback;

import events.StateChangeEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import model.RecordingConfig;
import model.RecordingState;
import model.StopReason;

import recorder.AudioSession;

import storage.ConfigStore;

import util.MainThreadPoster;

/**
 * Kind 0 finishes a controller start, possibly after a Bluetooth wait. Any other kind starts
 * recording for an AudioSession. The meaning of owner, sessionOrConfig and callback depends on kind.
 */
public final class StartTask implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object sessionOrConfig;
    public final Object callback;

    public StartTask(Object owner, Object sessionOrConfig, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.sessionOrConfig = sessionOrConfig;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                RecordingController controller = (RecordingController) this.owner;
                ActiveRecording session = (ActiveRecording) this.sessionOrConfig;
                ResultCallback callback = (ResultCallback) this.callback;
                // A later start or stop replaced the session while this task was waiting, so the
                // callback completes without error and nothing is started.
                if (controller.session != session) {
                    callback.complete(null);
                    return Unit.INSTANCE;
                }
                try {
                    RecordingConfig started = session.source.start();
                    RecordingConfig prev = session.config;
                    // The host is told when the source settles on a different format, for example
                    // 44100 requested but 48000 started, or when the config asks for notice on
                    // start.
                    boolean changed = started.channels != prev.channels || started.encoding != prev.encoding || started.sampleRate != prev.sampleRate || prev.notifyOnStart;
                    if (changed) {
                        MainThreadPoster.post(new StateChangeEvent(7, (AudioSession) controller.host.session, started));
                    }
                    // The started config replaces the requested one before it is applied to the
                    // store.
                    session.config = started;
                    ((ConfigStore) controller.environment.component).apply(started);
                    controller.setState(session, RecordingState.RECORD);
                } catch (Exception error) {
                    // On failure the current session, which is this one, is stopped and the error
                    // goes to the callback.
                    controller.stopRecording(false, StopReason.STOP);
                    callback.complete(error);
                    return Unit.INSTANCE;
                }
                callback.complete(null);
                return Unit.INSTANCE;
            default:
                AudioSession audioSession = (AudioSession) this.owner;
                RecordingConfig config = (RecordingConfig) this.sessionOrConfig;
                app.background.ResultCallback result = (app.background.ResultCallback) this.callback;
                try {
                    // Success and asynchronous failures arrive through the ResultCallback; only
                    // exceptions thrown here go to AudioSession.fail.
                    audioSession.controller.start(config, new ResultCallback(7, result, audioSession));
                } catch (Exception error) {
                    AudioSession.fail(result, error);
                }
                return Unit.INSTANCE;
        }
    }
}
