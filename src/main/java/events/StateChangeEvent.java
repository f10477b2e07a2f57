package events;

import channel.MethodResult;

import collections.PairMaps;

import java.util.Collections;

import messaging.EventSink;

import model.RecordingConfig;
import model.RecordingState;

import notification.NotificationParams;

import pairs.KeyValuePair;

import recorder.AudioSession;

import util.DeviceKeys;

import kotlin.jvm.functions.Function0;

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
                send((NotificationParams) target, Collections.singletonMap("state", ((RecordingState) value).ordinal()));
                return null;
            case 6:
                ((MethodResult) ((app.background.ResultCallback) target).target).success(value);
                return null;
            case 7:
                RecordingConfig config = (RecordingConfig) value;
                send(((AudioSession) target).params, Collections.singletonMap("config", PairMaps.mapOf(new KeyValuePair[]{
                        new KeyValuePair("encoder", config.profile.name),
                        new KeyValuePair("bitrate", config.bitrate),
                        new KeyValuePair("sampleRate", config.sampleRate),
                        new KeyValuePair("channels", config.channels),
                        new KeyValuePair("device", DeviceKeys.keyOf(config.device))})));
                return null;
            default:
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
