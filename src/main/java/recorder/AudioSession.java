/*
 * Bundles one recorder's native pieces: two event channels named after the recorder id, the
 * handlers behind them, a notifier and a RecordingController built with a source factory and crash
 * reporter. The stream handler is made locally and shared by the notifier, the stream channel and
 * the factory's Scheduler, so captured audio and notifier output reach the same Dart stream. The
 * state handler stays public so state events can be pushed on it. dispose must run when the
 * recorder goes away.
 */
package recorder;

import app.recording.RecordingController;
import app.scheduling.Scheduler;

import channel.EventChannel;

import crash.CrashReporter;

import environment.RecorderEnvironment;

import messenger.BinaryMessenger;

import notification.NotificationParams;

import notifier.Notifier;

import sources.SourceFactory;

/**
 * One recorder: its controller, its state events and, when it records to no file, its audio stream.
 */
public final class AudioSession {
    /**
     * Built last in the constructor, after both channels already have their handlers.
     */
    public final RecordingController controller;
    /**
     * Handler behind the state channel; holding it here lets state events be sent on it.
     */
    public final NotificationParams stateHandler = new NotificationParams();
    public final Notifier notifier;
    public final EventChannel stateChannel;
    public final EventChannel streamChannel;

    public AudioSession(RecorderEnvironment environment, BinaryMessenger messenger, String recorderId) {
        NotificationParams streamHandler = new NotificationParams();
        this.notifier = new Notifier(streamHandler);
        // The recorder id in each channel name keeps every recorder's channels apart, so two
        // sessions never share a stream.
        this.stateChannel = new EventChannel(messenger, "com.example.record/events/" + recorderId);
        this.streamChannel = new EventChannel(messenger, "com.example.record/stream/" + recorderId);
        stateChannel.setStreamHandler(stateHandler);
        streamChannel.setStreamHandler(streamHandler);
        this.controller = new RecordingController(environment, new SourceFactory(environment, new Scheduler(streamHandler)),
                new CrashReporter(this));
    }

    public void dispose() {
        // Clearing both handlers detaches this session from the messenger; calls after dispose
        // send nothing.
        stateChannel.setStreamHandler(null);
        streamChannel.setStreamHandler(null);
    }

    public static void fail(app.background.ResultCallback callback, Exception error) {
        // Reports an error under the code "record", with no details; an exception without a
        // message falls back to its toString, so the text is never null.
        String message = error.getMessage();
        callback.error("record", message == null ? error.toString() : message, null);
    }
}
