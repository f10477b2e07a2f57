/*
 * Owns at most one active recording and drives it through start, pause, resume, device switching
 * and stop. start replaces any current session, then finishes through a StartTask, either at once
 * or from Bluetooth callbacks on the environment's handler. Each state change is posted to the
 * host AudioSession through MainThreadPoster. stopSession marks a recording stopped, releases the
 * environment and posts the final event. Code that ends a session clears the session field before
 * stopping it, so StartTask and later calls see the session as gone.
 */
package app.recording;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.os.Handler;
import android.util.Log;

import audio.capture.DeviceResult.DeviceFoundResult;
import audio.capture.DeviceResult;
import audio.capture.DeviceResult.ErrorResult;
import audio.capture.DeviceResult.NoChangeResult;
import audio.capture.DeviceResult.NoDeviceResult;
import audio.capture.Recorder;
import audio.capture.ResultCallback;

import bluetooth.BluetoothScoController;
import bluetooth.ScoListener;

import crash.CrashReporter;

import devices.DeviceTypes;

import environment.RecorderEnvironment;

import events.StateChangeEvent;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import model.RecordingConfig;
import model.RecordingState;
import model.StopReason;

import recorder.AudioSession;
import recorder.ResultTask;

import sources.SourceFactory;

import storage.ConfigStore;

import tasks.TimeoutTask;

import util.DeviceKeys;
import util.MainThreadPoster;

public final class RecordingController {
    /**
     * The current recording, or null when there is none. start replaces it and every stop clears
     * it, so a pending StartTask can tell that its session was superseded.
     */
    public ActiveRecording session;
    public final RecorderEnvironment environment;
    public final SourceFactory sourceFactory;
    public final CrashReporter host;

    public RecordingController(RecorderEnvironment environment, SourceFactory sourceFactory, CrashReporter host) {
        this.environment = environment;
        this.sourceFactory = sourceFactory;
        this.host = host;
    }

    /**
     * Stops the source, releases the environment and posts the end-of-recording event at most
     * once. The mask bits reset optional arguments: stopRecording passes 8, so error becomes null,
     * and the error paths pass 2, so discard becomes false.
     */
    public static void stopSession(RecordingController owner, ActiveRecording recording, boolean discard, StopReason reason, Exception error, int mask) {
        // bit 2 defaults discard, bit 8 defaults error
        if ((mask & 2) != 0) {
            discard = false;
        }
        if ((mask & 8) != 0) {
            error = null;
        }
        // The source is stopped before anything else. Its returned failure is kept to be reported
        // and, if no explicit error was given, is sent as the event's error.
        Throwable recorderError = recording.source.stop(discard);
        // A release failure is only reported, so it cannot prevent the state event below.
        try {
            owner.environment.release(recording.config);
        } catch (Throwable t) {
            CrashReporter.report(t);
        }
        // This guard keeps a second stop of the same recording from posting duplicate events,
        // although the source is still stopped and released again.
        if (recording.state != RecordingState.STOP) {
            recording.state = RecordingState.STOP;

            // A discarded recording reports a null path. The explicit error takes precedence over
            // the recorder's, and detail falls back to toString when the message is null, as for
            // an exception thrown without a message.
            String finalPath = discard ? null : recording.config.path;
            Throwable reportedError = error != null ? error : recorderError;
            String detail = null;
            if (reportedError != null) {
                String message = reportedError.getMessage();
                detail = message == null ? reportedError.toString() : message;
            }

            AudioSession session = (AudioSession) owner.host.session;
            Map<String, Object> payload = MapsKt.mapOf(new Pair[]{
                    new Pair("state", 2),
                    new Pair("reason", reason.code),
                    new Pair("path", finalPath),
                    new Pair("error", detail)
            });
            MainThreadPoster.post(new StateChangeEvent(1, session.stateHandler, payload));

            // A second step is posted after the state event, on the host session's notifier.
            MainThreadPoster.post(new DeferredStep(3, session.notifier));
        }

        // Reported even when the recording was already stopped and no event was posted.
        if (recorderError != null) {
            CrashReporter.report(recorderError);
        }
    }

    /**
     * Ends the current recording and returns its path, or null when there was none or it was
     * already stopped. The path is returned even when discard is true, although the event then
     * carries a null path.
     */
    public final String stopRecording(boolean discard, StopReason reason) {
        ActiveRecording active = this.session;
        if (active != null) {
            // Cleared first, so any code reached while stopping sees no active recording.
            this.session = null;
            boolean wasRecording = active.state != RecordingState.STOP;
            stopSession(this, active, discard, reason, null, 8);
            if (wasRecording) {
                return active.config.path;
            }
        }
        return null;
    }

    /**
     * Ignores a repeat of the current state, so listeners get one event per actual change.
     */
    public final void setState(ActiveRecording session, RecordingState state) {
        if (session.state == state) return;
        session.state = state;

        MainThreadPoster.post(new StateChangeEvent(2, ((AudioSession) this.host.session).stateHandler, state));
    }

    /**
     * Acts by ordinal. Ordinal 1 asks the source to pause and, if it agrees, falls through to
     * ordinal 0, which releases the environment and marks the session paused. Ordinal 2 does
     * nothing.
     */
    public final void pause() {
        ActiveRecording rec = this.session;
        if (rec == null) return;
        switch (rec.state.ordinal()) {
            case 1: {
                try {
                    // A false return leaves the state and the environment untouched.
                    if (!rec.source.pause()) return;
                } catch (Exception e) {
                    // A failing pause ends the recording with reason ERROR. The session field is
                    // cleared first, and the error is also reported.
                    this.session = null;
                    stopSession(this, rec, false, StopReason.ERROR, e, 2);
                    CrashReporter.report(e);
                    return;
                }
            }
            // falls through
            case 0: {
                this.environment.release(rec.config);
                setState(rec, RecordingState.PAUSE);
                return;
            }
            case 2:
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Replaces the config with a copy carrying newDevice and tells the host only when the device
     * key differs. Two null devices count as the same, so going from no device to no device posts
     * nothing.
     */
    public final void switchDevice(ActiveRecording session, AudioDeviceInfo newDevice) {
        String newId = newDevice != null ? DeviceKeys.keyOf(newDevice) : null;
        AudioDeviceInfo oldDevice = session.config.device;
        String oldId = oldDevice != null ? DeviceKeys.keyOf(oldDevice) : null;
        boolean sameDevice = Intrinsics.areEqual(newId, oldId);

        RecordingConfig updated = RecordingConfig.copy(session.config, 0, 0, 0, newDevice, 1048543);
        session.config = updated;
        if (!sameDevice) {
            MainThreadPoster.post(new StateChangeEvent(7, (AudioSession) this.host.session, updated));
        }
    }

    /**
     * Only a paused current session is resumed; in any other case this returns null without
     * acting, so null means either resumed or nothing to resume.
     */
    public final Throwable resume() {
        ActiveRecording rec = this.session;
        return rec != null ? rec.state == RecordingState.PAUSE ? resume(this.environment, rec) : null : null;
    }

    /**
     * The config is applied to the store before the source resumes. Failures other than an
     * ErrorResult leave the session paused and return the error; an ErrorResult ends the session.
     */
    private Throwable resume(RecorderEnvironment env, ActiveRecording rec) {
        DeviceResult result;
        try {
            ((ConfigStore) env.component).apply(rec.config);
            AudioDeviceInfo deviceInfo = rec.device != null ? env.resolveDevice(rec.device) : null;
            result = rec.source.resume(deviceInfo);
        } catch (Exception e) {
            env.release(rec.config);
            return e;
        }

        // With no input device, the environment is released and the session stays paused.
        if (result.equals(NoDeviceResult.INSTANCE)) {
            env.release(rec.config);
            return new RecordingException("No input device available to resume recording.");
        }
        if (result instanceof ErrorResult) {
            Exception error = ((ErrorResult) result).error;
            this.session = null;
            stopSession(this, rec, false, StopReason.ERROR, error, 2);
            return error;
        }
        // A newly found device is stored in the config, with an event if its key changed.
        // NoChangeResult keeps the current device.
        if (result instanceof DeviceFoundResult) {
            AudioDeviceInfo foundDevice = ((DeviceFoundResult) result).device;
            switchDevice(rec, foundDevice);
        } else if (!result.equals(NoChangeResult.INSTANCE)) {
            throw new NoWhenBranchMatchedException();
        }

        setState(rec, RecordingState.RECORD);
        return null;
    }

    /**
     * Stops any current recording without discarding, installs the new session at once, then runs
     * the finish step either immediately or from the Bluetooth callbacks.
     */
    public final void start(RecordingConfig config, ResultCallback callback) {
        stopRecording(false, StopReason.STOP);
        Recorder source = (Recorder) this.sourceFactory.create(config);
        ActiveRecording newSession = new ActiveRecording(source, config);
        // Set before any delayed work. If this field has changed by the time StartTask runs, it
        // only completes the callback.
        this.session = newSession;

        StartTask finish = new StartTask(this, newSession, callback, 0);
        RecorderEnvironment bluetoothEnvironment = (RecorderEnvironment) this.environment.delegate;
        DeferredStep finishWrapper = new DeferredStep(11, finish);
        Handler handler = (Handler) bluetoothEnvironment.handler;

        if (!config.useBluetooth) {
            finishWrapper.invoke();
            return;
        }
        AudioDeviceInfo device = config.device;
        // A null device counts as Bluetooth, so a Bluetooth config without a chosen device still
        // goes through Bluetooth setup.
        boolean isBluetooth = device == null || DeviceTypes.isBluetooth(device.getType());
        if (!isBluetooth) {
            bluetoothEnvironment.stopBluetooth();
            finishWrapper.invoke();
        } else if (bluetoothEnvironment.component == null) {
            // Bluetooth start is given 2500 ms before the timeout task runs
            Ref.BooleanRef done = new Ref.BooleanRef();
            // done and timeout are shared by the timeout task, the listener and the result task.
            // The ref is filled after the timeout task is built because that task receives the ref
            // itself.
            Ref.ObjectRef timeout = new Ref.ObjectRef();
            TimeoutTask timeoutTask = new TimeoutTask(done, bluetoothEnvironment, timeout, finishWrapper, 2);
            timeout.element = timeoutTask;
            bluetoothEnvironment.delegate = new ScoListener(done, bluetoothEnvironment, timeout, finishWrapper);
            handler.postDelayed(timeoutTask, 2500L);

            BluetoothScoController controller = new BluetoothScoController((Context) bluetoothEnvironment.context, handler);
            // Stored before start, so a later start with a Bluetooth device finds it and finishes
            // immediately.
            bluetoothEnvironment.component = controller;
            try {
                controller.start(new ResultTask(done, bluetoothEnvironment, timeout, finishWrapper, 1));
            } catch (Exception e) {
                // If starting throws, Bluetooth is stopped and the finish step is not run from
                // here.
                Log.w("b0", "Cannot start Bluetooth: " + e.getMessage());
                bluetoothEnvironment.stopBluetooth();
            }
        } else {
            // A Bluetooth controller already exists, so no setup is needed.
            finishWrapper.invoke();
        }
    }
}
