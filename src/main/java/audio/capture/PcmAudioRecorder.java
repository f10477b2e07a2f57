/*
 * Records raw 16-bit PCM from an AudioRecord and hands it to an AudioSink encoder chosen by the
 * configured profile. start() builds the sink and the capture session, starts both, attaches a
 * routing listener, creates the executor and posts readTick on the handler with a 20 ms delay.
 * readLoop pulls whatever samples are ready into the session buffer, writes each filled buffer as
 * little-endian bytes and updates the peak level read by getAmplitude(). The shared paused and
 * faulted flags decide whether drain reads at all, and whether resume restarts in place or goes
 * through setDevice and routeTo. teardown clears the fields first, then shuts down the executor,
 * releases the recorder and its effects, and finishes the sink.
 */
package audio.capture;

import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;

import app.recording.DeferredStep;

import app.codec.EncoderSetup;
import recording.AacProfile;
import model.RecordingConfig;
import util.Errors;
import app.factory.RecorderFactory;
import app.logging.RecorderLog;
import notification.NotificationParams;
import app.recording.DeadObjectException;
import app.recording.RecordingSession;
import app.recording.RoutingListener;
import app.registry.EncoderRegistry;
import app.resources.ManagedResource;
import app.scheduling.Scheduler;
import sink.AudioSink;
import messaging.Strings;
import app.tracing.Trace;
import app.util.ExecutorProvider;
import audio.effects.EffectSet;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class PcmAudioRecorder implements Recorder {
    public final RecordingConfig config;
    public final Scheduler scheduler;
    public final ExecutorProvider executorProvider;
    public final Handler handler;
    public final DeferredStep routeFailureFatal;
    public final RecorderFactory sessionFactory;
    /**
     * Reset to the routed device each time capture starts successfully, which also clears pinned;
     * while pinned is set, resume goes through setDevice instead of restarting in place.
     */
    public final RouteState routeState = new RouteState();
    /**
     * Every path that stops or pauses capture removes this callback from the handler before
     * draining or tearing down.
     */
    public final AudioTask readTick = new AudioTask(6, this);

    public RecordingSession session;
    public AudioSink sink;
    public ManagedResource executor;
    /**
     * Set by pause and cleared when capture restarts in resume or routeTo; while set, drain does
     * not read and getAmplitude reports -160.
     */
    public boolean paused;
    /**
     * Set when a drain hits a dead recorder or a restart fails; forces resume through setDevice,
     * and routeTo through session.setRoute.
     */
    public boolean faulted;

    public PcmAudioRecorder(
            RecordingConfig config,
            Scheduler scheduler,
            ExecutorProvider executorProvider,
            Handler handler,
            DeferredStep routeFailureFatal
    ) {
        this.config = config;
        this.scheduler = scheduler;
        this.executorProvider = executorProvider;
        this.handler = handler;
        this.routeFailureFatal = routeFailureFatal;
        this.sessionFactory = DefaultRecorderFactory.INSTANCE;
    }

    @Override
    public RecordingConfig start() throws Exception {
        RecordingConfig sessionConfig;
        try {
            AacProfile profile = config.profile;
            // A null path means the output is streamed, so the profile's encoder must support
            // streaming; otherwise Errors.fail is called with the encoder name.
            if (config.path == null && !EncoderRegistry.find(profile).supportsStreaming(config)) {
                Errors.fail(Strings.concat("Streaming is not supported for encoder '", profile.name, "'"));
            }

            EncoderSetup setup = EncoderRegistry.create(
                    config,
                    new SessionCallback(this, 0)
            );
            AudioSink sink = setup.encoder;
            MediaFormat mediaFormat = setup.mediaFormat;
            sessionConfig = setup.config;
            // The sink is stored before the session is created so that teardown in the catch block
            // can finish it if a later step throws.
            this.sink = sink;
            RecordingSession record = (RecordingSession) this.sessionFactory
                    .create(sessionConfig, mediaFormat);
            this.session = record;
            sink.start();
            // A recorder that will not reach the recording state is turned into an exception so
            // the catch block undoes the sink and session.
            if (!startCapture(record)) {
                throw new Exception("PCM reader failed to start.");
            }
            // Routing changes of the recorder are reported back to this instance
            RoutingListener listener = record.routingListener = new RoutingListener(0, new DeferredStep(2, this));
            record.routeHandler = this.handler;
            record.recorder.addOnRoutingChangedListener(listener, this.handler);
            this.executor = this.executorProvider.create(
                    new SessionCallback(this, 1)
            );
        } catch (Exception error) {
            // teardown copes with any of session, sink and executor still being null, so it undoes
            // exactly what was built; its own error is dropped and the original one is rethrown.
            teardown();
            throw error;
        }
        // Scheduled outside the try, so reading starts only once every setup step has succeeded.
        scheduleReadTick();
        return sessionConfig;
    }

    @Override
    public boolean pause() {
        RecordingSession session = this.session;
        // No session means start never succeeded or teardown already ran.
        if (session == null) {
            return false;
        } else {
            this.handler.removeCallbacks(readTick);
            // drain(false) writes only full buffers; a partly filled buffer stays in the session
            // for when capture resumes.
            Exception drainError = drain(false);
            if (drainError != null) {
                // A dead recorder is tolerated by marking the session faulted, so a later resume
                // rebuilds the route; any other error tears everything down and is rethrown
                // unchecked.
                if (!(drainError instanceof DeadObjectException)) {
                    this.handler.removeCallbacks(readTick);
                    teardown();
                    throw sneakyThrow(drainError);
                }
                faulted = true;
            }
            paused = true;
            // A faulted recorder is not stopped, and one that has already stopped is left alone.
            if (!faulted && session.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                session.recorder.stop();
            }
            return true;
        }
    }

    @Override
    public Exception stop(boolean delete) {
        handler.removeCallbacks(readTick);
        // drain(true) also flushes the partly filled buffer before the sink is finished in
        // teardown.
        Exception drainError = drain(true);
        Exception teardownError = teardown();
        Exception error;
        // A teardown error wins; a drain error is returned only if it is not a dead-object error.
        // For example, a DeadObjectException from drain with a clean teardown gives null.
        if (teardownError != null) {
            error = teardownError;
        } else if (drainError == null || drainError instanceof DeadObjectException) {
            error = null;
        } else {
            error = drainError;
        }

        // Only file output can be deleted, since a streamed recording has a null path; the result
        // of delete and any SecurityException are ignored.
        if (delete) {
            String outputPath = config.path;
            if (outputPath != null) {
                try {
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (SecurityException ignored) {
                }
            }
        }
        return error;
    }

    @Override
    public double getAmplitude() {
        RecordingSession session = this.session;
        if (session != null && !paused && !faulted) {
            return session.level;
        }
        // -160.0 dBFS is the same floor readLoop stores for a silent buffer.
        return -160.0;
    }

    @Override
    public DeviceResult setDevice(AudioDeviceInfo info) {
        RecordingSession activeSession = session;

        if (activeSession == null) {
            return DeviceResult.NoDeviceResult.INSTANCE;
        }

        try {
            return routeTo(activeSession, info);
        } catch (Exception error) {
            handler.removeCallbacks(readTick);
            teardown();
            return new DeviceResult.ErrorResult(error);
        }
    }

    @Override
    public DeviceResult resume(AudioDeviceInfo device) {
        RecordingSession activeSession = session;

        if (activeSession == null) {
            RecorderLog.warn("Capture cannot resume.");
            return DeviceResult.NoDeviceResult.INSTANCE;
        }

        // Without a pinned route or a fault, capture simply restarts on the current route. If that
        // restart fails, faulted is set so that setDevice reroutes through session.setRoute.
        boolean resumeInPlace = !routeState.pinned && !faulted;

        if (resumeInPlace) {
            if (startCapture(activeSession)) {
                paused = false;
                scheduleReadTick();
                return DeviceResult.NoChangeResult.INSTANCE;
            }

            faulted = true;
        }

        return setDevice(device);
    }

    public void scheduleReadTick() {
        // Removing first keeps at most one pending readTick on the handler.
        handler.removeCallbacks(readTick);
        handler.postDelayed(readTick, 20L);
    }

    public DeviceResult routeTo(
            RecordingSession session,
            AudioDeviceInfo device
    ) throws InterruptedException {
        // A stopped or faulted recorder goes through session.setRoute, while a running one only
        // changes its preferred device. Route errors are rethrown only when routeFailureFatal.invoke()
        // is true; otherwise they are reported as no device.
        if (faulted || paused) {
            try {
                session.setRoute(device);
            } catch (Exception routeError) {
                if ((Boolean) routeFailureFatal.invoke()) {
                    throw routeError;
                }
                return DeviceResult.NoDeviceResult.INSTANCE;
            }
        } else {
            session.recorder.setPreferredDevice(device);
        }

        // Both branches restart capture here; on failure faulted stays set, so the next resume or
        // setDevice reroutes again.
        if (!startCapture(session)) {
            faulted = true;
            return DeviceResult.NoDeviceResult.INSTANCE;
        }

        faulted = false;
        paused = false;
        scheduleReadTick();

        // If the request was for id 5 but the recorder reports id 7, the result carries null; if
        // the recorder reports no routed device, the requested one is kept.
        AudioDeviceInfo routedDevice = session.recorder.getRoutedDevice();
        Integer actualId = routedDevice != null ? routedDevice.getId() : null;
        // Only report the requested device if the recorder was not routed elsewhere
        if (device != null && actualId != null && actualId != device.getId()) {
            device = null;
        }

        return new DeviceResult.DeviceFoundResult(device);
    }

    public boolean startCapture(RecordingSession record) {
        boolean capturing = true;

        try {
            int state = record.recorder.getRecordingState();
            // startRecording is called only when the recorder is not already recording, so a
            // running recorder is left as it is.
            if (state != AudioRecord.RECORDSTATE_RECORDING) {
                record.recorder.startRecording();
            }

            // The state is checked again because startRecording can return without the recorder
            // reaching the recording state.
            state = record.recorder.getRecordingState();
            if (state != AudioRecord.RECORDSTATE_RECORDING) {
                capturing = false;
            }
        } catch (Exception recordError) {
            capturing = false;
        }

        if (capturing) {
            // Only a successful start resets the route state, to the device the recorder is
            // actually routed to.
            routeState.reset(record.recorder.getRoutedDevice());
        }

        return capturing;
    }

    public Exception drain(boolean finishSink) {
        Exception captureError = null;

        RecordingSession captureSession = this.session;
        if (captureSession != null) {
            AudioSink activeSink = this.sink;

            if (activeSink != null) {
                try {
                    // While paused or faulted nothing is read, but a final flush still happens
                    // when finishSink is true.
                    boolean stopped = paused || faulted;
                    if (!stopped) {
                        readLoop(captureSession, activeSink);
                    }

                    if (finishSink) {
                        // offset counts the samples already in the buffer that have not yet been
                        // written. For example, 300 pending samples become 600 little-endian
                        // bytes.
                        int pending = captureSession.offset;
                        byte[] remaining;
                        if (pending == 0) {
                            remaining = new byte[0];
                        } else {
                            NotificationParams params = captureSession.buffer;
                            ByteBuffer byteBuffer = ByteBuffer
                                    .allocate(pending * 2)
                                    .order(ByteOrder.LITTLE_ENDIAN);
                            byteBuffer
                                    .asShortBuffer()
                                    .put((short[]) params.data, 0, pending);
                            remaining = byteBuffer.array();
                            // Resetting offset keeps these samples from being written a second
                            // time.
                            captureSession.offset = 0;
                        }
                        if (remaining.length == 0) {
                            remaining = null;
                        }

                        if (remaining != null) {
                            activeSink.write(remaining);
                        }
                    }
                } catch (Exception error) {
                    // Errors are returned rather than thrown so that stop can still run teardown
                    // and pause can choose what to do with them.
                    captureError = error;
                }
            }
        }

        return captureError;
    }

    public Exception teardown() {
        Exception captureError = null;

        RecordingSession captureSession = session;
        AudioSink activeSink = sink;

        // The fields are cleared before anything is released, so any later call sees no session
        // and a second teardown leaves the old objects alone.
        session = null;
        sink = null;

        ManagedResource activeExecutor = executor;
        if (activeExecutor != null) {
            // An AutoCloseable executor is closed directly; a plain ExecutorService is shut down
            // and waited for below.
            if (activeExecutor instanceof AutoCloseable) {
                activeExecutor.close();
            } else {
                if (!((Object) activeExecutor instanceof ExecutorService)) {
                    Trace.unsupported();
                    return null;
                }
                ExecutorService service = (ExecutorService) (Object) activeExecutor;
                // The common pool is shared and is never shut down here.
                if (service != ForkJoinPool.commonPool()) {
                    boolean terminated = service.isTerminated();
                    if (!terminated) {
                        service.shutdown();

                        boolean interrupted = false;
                        // Termination is awaited in one-day slices until it succeeds. The first
                        // interrupt escalates to shutdownNow, and the interrupt status is restored
                        // once waiting ends.
                        while (!terminated) {
                            try {
                                terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException interruptedError) {
                                if (!interrupted) {
                                    service.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }

                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }

        executor = null;

        if (captureSession != null) {
            try {
                // Only a recorder that is still recording is stopped; stopping one that is already
                // stopped is skipped.
                if (captureSession.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    captureSession.recorder.stop();
                }

                EffectSet effects = captureSession.effects;

                AutomaticGainControl agc = (AutomaticGainControl) effects.agc;
                if (agc != null) {
                    agc.release();
                }

                AcousticEchoCanceler aec = (AcousticEchoCanceler) effects.aec;
                if (aec != null) {
                    aec.release();
                }

                NoiseSuppressor ns = (NoiseSuppressor) effects.ns;
                if (ns != null) {
                    ns.release();
                }

                RoutingListener listener = captureSession.routingListener;
                if (listener != null) {
                    // The routing listener is detached before the recorder is released.
                    captureSession.recorder.removeOnRoutingChangedListener(listener);
                }

                captureSession.recorder.release();
                captureSession.routingListener = null;
                captureSession.routeHandler = null;
            } catch (Exception failure) {
                // The first failure skips the remaining releases in this block and becomes the
                // returned error.
                captureError = failure;
            }
        }

        Exception sinkError = null;
        if (activeSink != null) {
            // The sink is finished even if releasing the recorder failed, but its error is
            // returned only when the recorder side succeeded.
            sinkError = activeSink.finish();
        }

        return captureError != null
                ? captureError
                : sinkError;
    }

    /**
     * Reads the available samples without blocking and hands every filled buffer
     * to the sink as little-endian PCM, updating the peak level in dBFS.
     */
    public static void readLoop(
            RecordingSession session,
            AudioSink sink
    ) {
        while (true) {
            NotificationParams params = session.buffer;
            // The buffer is filled from session.offset onward, so each read asks for at most the
            // space still free in it.
            short[] buffer = (short[]) params.data;

            int readCount = session.recorder.read(
                    buffer,
                    session.offset,
                    buffer.length - session.offset,
                    AudioRecord.READ_NON_BLOCKING
            );

            // Negative counts are AudioRecord error codes and end the loop with an exception.
            if (readCount < 0) {
                String message = "Error when reading audio data: " + (
                        switch (readCount) {
                            case AudioRecord.ERROR -> "ERROR: Generic operation failure";
                            case AudioRecord.ERROR_BAD_VALUE -> "ERROR_BAD_VALUE: Invalid value used";
                            case AudioRecord.ERROR_INVALID_OPERATION -> "ERROR_INVALID_OPERATION: Failure due to improper method use";
                            case AudioRecord.ERROR_DEAD_OBJECT -> "ERROR_DEAD_OBJECT: Object no longer valid, needs recreation";
                            default -> Strings.concat("Unknown error code: ", readCount);
                        }
                );

                // A dead recorder gets its own exception type so that pause() and stop(boolean) can
                // tolerate it instead of failing.
                if (readCount == AudioRecord.ERROR_DEAD_OBJECT) {
                    throw sneakyThrow(new DeadObjectException(message));
                }

                throw sneakyThrow(new Exception(message));
            }

            // A partial read only advances offset, and bytes stays empty until the buffer is full.
            int offset = session.offset + readCount;
            session.offset = offset;
            byte[] bytes = new byte[0];

            if (offset >= buffer.length) {
                // A full buffer is emitted whole and the next read starts refilling it from index
                // 0.
                session.offset = 0;

                short[] pcm = (short[]) params.data;
                if (pcm.length == 0) {
                    Trace.emptyBuffer();

                    return;
                } else {
                    // The level comes from the peak absolute sample. Math.abs on an int turns
                    // -32768 into 32768, which stays in range.
                    int max = Math.abs(pcm[0]);

                    int last = pcm.length - 1;
                    if (1 <= last) {
                        int i = 1;
                        while (true) {
                            int sample = Math.abs(pcm[i]);

                            if (max < sample) {
                                max = sample;
                            }

                            if (i == last) {
                                break;
                            }

                            i++;
                        }
                    }

                    double level;
                    if (max == 0) {
                        level = -160.0;
                    } else {
                        // For a peak of 16384 this gives about -6.02 dBFS; peaks of 32767 or 32768
                        // give 0 or more and are clamped to 0.0.
                        level = 20 * Math.log10(max / 32767.0);
                        if (!(0.0 > level)) {
                            level = 0.0;
                        }
                    }

                    session.level = level;

                    int sampleCount = pcm.length;

                    ByteBuffer byteBuffer = ByteBuffer
                            .allocate(sampleCount * 2)
                            .order(ByteOrder.LITTLE_ENDIAN);

                    byteBuffer
                            .asShortBuffer()
                            .put(
                                    pcm,
                                    0,
                                    sampleCount
                            );

                    bytes = byteBuffer.array();
                }
            }

            // No bytes means the last read left the buffer only partly filled, so the sink is told
            // it is idle and the loop ends until the next tick.
            if (bytes.length == 0) {
                sink.onIdle();

                return;
            }

            // After a full buffer the loop reads again, because more samples may already be
            // waiting.
            sink.write(bytes);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception propagates unchanged; the
        // declared return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
