/*
 * Creates the object that captures audio for one recording. Every call returns a new
 * PcmAudioRecorder fed by the shared Scheduler. The environment's delegate supplies the Handler
 * used both by the executor provider and by the recorder.
 */
package sources;

import android.content.Context;
import android.os.Handler;

import app.recording.DeferredStep;

import app.scheduling.Scheduler;
import app.util.ExecutorProvider;

import audio.capture.PcmAudioRecorder;

import environment.RecorderEnvironment;

import model.RecordingConfig;

/**
 * Makes a recorder's capture for a config, on the environment's main-thread handler.
 */
public final class SourceFactory {
    public final RecorderEnvironment environment;
    public final Scheduler scheduler;

    public SourceFactory(RecorderEnvironment environment, Scheduler scheduler) {
        this.environment = environment;
        this.scheduler = scheduler;
    }

    /**
     * Returns Object, so callers cast it; each call makes a new recorder.
     */
    public Object create(RecordingConfig config) {
        // The delegate is cast to RecorderEnvironment and must be one, or this throws
        // ClassCastException.
        Handler handler = (Handler) ((RecorderEnvironment) environment.delegate).handler;
        // The same handler goes to the executor provider and to the recorder.
        return new PcmAudioRecorder(config, scheduler, new ExecutorProvider((Context) environment.context, handler), handler,
                new DeferredStep(0, config));
    }
}
