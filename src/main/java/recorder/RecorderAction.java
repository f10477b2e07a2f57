/*
 * Wraps one recorder operation as a no-argument function, chosen by an integer kind, against the
 * RecordingController of an AudioSession. Kinds 0 to 5 stop, resume, query the recording or paused
 * state, stop and release, or read the amplitude; any other value pauses. Every throwable, checked
 * or not, leaves invoke unwrapped.
 */
package recorder;

import environment.RecorderEnvironment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import app.recording.DoublePair;
import app.recording.RecordingController;
import app.recording.ActiveRecording;

import model.RecordingState;
import model.StopReason;

/**
 * Runs one recorder operation on an {@link AudioSession}, selected by {@code kind}.
 */
public final class RecorderAction implements Function0 {
    public final int kind;
    public final AudioSession session;

    public RecorderAction(AudioSession session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override // Function0
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    return this.session.controller.stopRecording(false, StopReason.STOP);
                }
                case 1:
                    // resume reports failure by returning a Throwable rather than throwing it; the
                    // Throwable is thrown here and passed on by the catch below.
                    Throwable result = this.session.controller.resume();
                    if (result != null) {
                        throw result;
                    }
                    return null;
                case 2:
                    ActiveRecording recording = this.session.controller.session;
                    RecordingState state;
                    // True only while a session exists whose state is set and is not STOP.
                    return Boolean.valueOf(
                            (recording == null || (state = recording.state) == null || state == RecordingState.STOP) ?
                                    false : true);
                case 3:
                    ActiveRecording current = this.session.controller.session;
                    return Boolean.valueOf((current != null ? current.state : null) == RecordingState.PAUSE);
                case 4: {
                    RecordingController controller = this.session.controller;
                    RecorderEnvironment recorderEnvironment = (RecorderEnvironment) controller.environment.handler;
                    try {
                        return controller.stopRecording(true, StopReason.STOP);
                    } finally {
                        recorderEnvironment.release();
                    }
                }
                case 5:
                    DoublePair doublePair;
                    ActiveRecording active = this.session.controller.session;
                    if (active != null) {
                        if (active.state == RecordingState.STOP) {
                            active = null;
                        }
                        if (active != null) {
                            // levelDb keeps the running maximum across calls. With levelDb at -30
                            // and a reading of -20, both current and max are -20 and levelDb
                            // becomes -20; a later reading of -25 still gives max -20.
                            double currentLevel = active.source.getAmplitude();
                            double maxLevel = Math.max(active.levelDb, currentLevel);
                            active.levelDb = maxLevel;
                            doublePair = new DoublePair(currentLevel, maxLevel);
                            return MapsKt.mapOf(new Pair[]{new Pair("current", doublePair.first), new Pair("max", doublePair.second)});
                        }
                    }
                    // With no session, or one in STOP, both values are -160.0 and levelDb is left
                    // untouched.
                    doublePair = new DoublePair(-160.0, -160.0);
                    return MapsKt.mapOf(new Pair[]{new Pair("current", doublePair.first), new Pair("max", doublePair.second)});
                default:
                    this.session.controller.pause();
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping, since invoke() declares no checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
