/*
 * A step that delivers one event. Its kind decides both the target's type and what is sent. Every
 * send goes through the stream's EventSink, which is set only while the Dart side listens.
 */
package events;

import channel.MethodResult;

import java.util.Collections;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import messaging.EventSink;

import model.RecordingConfig;
import model.RecordingState;

import notification.NotificationParams;

import recorder.AudioSession;

import util.DeviceKeys;

/**
 * Delivers one event on the main thread. Kind 2 sends a recording state, kind 6 answers a call with its value,
 * kind 7 sends the config a recorder records with; any other kind sends the value as it is.
 */
public final class StateChangeEvent implements Function0 {
    public final int kind;
    public final Object target;
    public final Object value;

    public StateChangeEvent(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 2:
                // The state goes out as its ordinal. For example, RECORD is sent as {"state": 1}.
                send((NotificationParams) target, Collections.singletonMap("state", ((RecordingState) value).ordinal()));
                return null;
            case 6:
                ((MethodResult) ((app.background.ResultCallback) target).target).success(value);
                return null;
            case 7:
                // Sends the config the start settled on, so the Dart side learns the rate and
                // channel count really used. The device is sent as its key rather than as the
                // object.
                RecordingConfig config = (RecordingConfig) value;
                send(((AudioSession) target).stateHandler, Collections.singletonMap("config", MapsKt.mapOf(new Pair[]{
                        new Pair("encoder", config.profile.name),
                        new Pair("bitrate", config.bitrate),
                        new Pair("sampleRate", config.sampleRate),
                        new Pair("channels", config.channels),
                        new Pair("device", DeviceKeys.keyOf(config.device))})));
                return null;
            default:
                // Other kinds rely on the value being something the sink can encode.
                send((NotificationParams) target, value);
                return null;
        }
    }

    // Nothing is sent while the Dart side does not listen.
    private static void send(NotificationParams stream, Object event) {
        EventSink sink = (EventSink) stream.data;
        if (sink != null) {
            sink.success(event);
        }
    }
}
