/*
 * Runs one of several small deferred actions picked by kind, as a Kotlin Function0 that returns a
 * value. The target's type depends on the kind: a RecordingConfig, a PcmAudioRecorder, a Notifier,
 * a ResultCallback around a MethodResult, or a StartTask.
 */
package app.recording;

import audio.capture.PcmAudioRecorder;
import audio.capture.ResultDispatcher;

import channel.MethodResult;

import model.RecordingConfig;

import notifier.Notifier;

import kotlin.jvm.functions.Function0;

/**
 * One deferred step, chosen by kind. Kind 0 tells whether a route failure of the config's recording is fatal
 * (only when it names no device to wait for), 2 follows a recorder's routing change, 3 ends a recorder's
 * stream, 8 answers a call as not implemented, 11 finishes a start.
 */
public final class DeferredStep implements Function0 {
    public final int kind;
    public final Object target;

    public DeferredStep(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                // This returns a Boolean: true when the config names no device, so a lost route
                // cannot be waited out.
                return ((RecordingConfig) target).device == null;
            case 2:
                PcmAudioRecorder recorder = (PcmAudioRecorder) target;
                // A recorder with no session has nothing to reroute, so the step does nothing.
                if (recorder.session != null) {
                    ResultDispatcher.handleRoutingChange(new ResultDispatcher(recorder.routeState, recorder.session.recorder));
                }
                return null;
            case 3:
                ((Notifier) target).endOfStream();
                return null;
            case 8:
                ((MethodResult) ((app.background.ResultCallback) target).target).notImplemented();
                return null;
            default:
                // Kind 11 and every kind not listed above reach this branch, which casts the
                // target to StartTask.
                return ((StartTask) target).invoke();
        }
    }
}
