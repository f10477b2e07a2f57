/*
 * Drives RecordPlugin through the test messenger on "com.example.record/messages", always for
 * recorder "r1". A shadow AudioRecord source hands out constant half-scale samples that capture()
 * releases and then runs the main looper for 100 ms. State and config maps arrive on the events
 * channel and encoded bytes on the stream channel, both set up in attach. The tests check file and
 * stream output per encoder, amplitude, pause and resume, cancel and dispose, the permission flow,
 * encoder support, input device routing, RouteState and waiting for Bluetooth SCO.
 */
package recorder;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaFormat;

import app.recording.RecordingController;

import audio.capture.RouteState;

import channel.MethodChannel;

import embedding.FlutterActivity;
import embedding.FlutterEngineActivityPluginBinding;
import embedding.FlutterPluginBinding;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.EventSink;

import messenger.BinaryMessenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordPluginTest {
    // 100 ms of stereo at 44.1 kHz, each sample at half scale (-6.02 dBFS): 17640 bytes.
    static final int SAMPLES = 8820;

    final Application app = RuntimeEnvironment.getApplication();
    final BinaryMessenger messenger = new BinaryMessenger();
    final RecordPlugin plugin = new RecordPlugin();
    final FlutterPluginBinding binding = new FlutterPluginBinding(app, messenger, null);
    /**
     * One-element array so the anonymous source can decrement it; capture() refills it.
     */
    final int[] samplesLeft = {0};
    /**
     * Event maps from the events channel, in arrival order.
     */
    final List<Object> events = new ArrayList<>();
    /**
     * byte[] frames from the stream channel, then "end" when the stream closes.
     */
    final List<Object> stream = new ArrayList<>();

    @Before
    public void attach() {
        // The microphone delivers what the test gives it, then nothing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Reads are capped by what is left, so once samplesLeft reaches 0 every read
                // returns 0 and no more audio arrives.
                int count = Math.min(size, samplesLeft[0]);
                Arrays.fill(buffer, offset, offset + count, (short) 16384);
                samplesLeft[0] -= count;
                return count;
            }
        });
        plugin.onAttachedToEngine(binding);
        // create answers a one-element list holding null before any recording starts.
        assertEquals(Arrays.asList((Object) null), call("create"));
        // Sending an EventSink on an event channel subscribes it; events and stream then collect
        // what the recorder emits.
        listen("com.example.record/events/r1", events);
        listen("com.example.record/stream/r1", stream);
    }

    void listen(String channel, List<Object> into) {
        messenger.send(channel, new EventSink() {
            public void success(Object event) {
                into.add(event);
            }

            public void error(String code, String message, Object details) {
                into.add(message);
            }

            public void endOfStream() {
                into.add("end");
            }
        }, null);
    }

    // The reply envelope: [value], [code, message, details], or null when no handler answers.
    List call(String method, Object... keysAndValues) {
        // recorderId is always "r1"; later pairs are put after it, so a caller's pair can replace
        // earlier ones.
        Map<String, Object> args = new HashMap<>();
        args.put("recorderId", "r1");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // "no reply" stays when the handler has not answered yet, such as a start still waiting
        // for Bluetooth, which is not the same as a null reply.
        List[] reply = {Arrays.asList("no reply")};
        messenger.send("com.example.record/messages", new MethodChannel.MethodCall(method, args), r -> reply[0] = (List) r);
        // Replies and events are posted to the main looper, so it is idled before the reply is
        // read.
        shadowOf(app.getMainLooper()).idle();
        return reply[0];
    }

    Object value(String method, Object... keysAndValues) {
        List reply = call(method, keysAndValues);
        // A success envelope has exactly one element; the reply text is the failure message.
        assertEquals(reply.toString(), 1, reply.size());
        return reply.get(0);
    }

    List start(String path, String encoder, Object... more) {
        // Defaults are 128000 bps, 44100 Hz and 2 channels; pairs passed in more come later and
        // override them in the map.
        List<Object> args = new ArrayList<>(Arrays.asList("path", path, "encoder", encoder, "bitrate", 128000, "sampleRate", 44100, "channels", 2));
        args.addAll(Arrays.asList(more));
        return call("start", args.toArray());
    }

    void capture() {
        // 8820 shorts of 16384 are queued, then 100 ms of looper time lets the recorder read and
        // encode them.
        samplesLeft[0] = SAMPLES;
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
    }

    String file(String name) {
        return new File(app.getCacheDir(), name).getPath();
    }

    @Test
    public void detachStopsRecordersAndRemovesTheHandler() {
        start(file("a.wav"), "wav");
        capture();
        plugin.onDetachedFromEngine(binding);
        shadowOf(app.getMainLooper()).idle();
        // The last event carries state 2, the same state the stop checks below expect.
        assertEquals(2, ((Map) events.get(events.size() - 1)).get("state"));
        // The handler was removed on detach, so nothing answers.
        assertNull(call("isRecording"));
    }

    @Test
    public void recordsEachEncoderToAFile() throws Exception {
        for (String encoder : new String[]{"aacLc", "amrNb", "amrWb", "wav", "pcm16bits"}) {
            events.clear();
            String path = file("take." + encoder);
            assertEquals(Arrays.asList((Object) null), start(path, encoder));
            capture();
            assertEquals(path, value("stop"));
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            // The codec stand-in passes PCM through, so every file holds the 16-bit samples captured.
            int header = encoder.equals("wav") ? 44 : 0;
            // WAV: 44 + 2·8820 = 17684 bytes; every other encoder: exactly 17640 bytes.
            assertEquals(encoder, header + 2 * SAMPLES, bytes.length);
            // The last sample, 16384 = 0x4000, is stored little-endian as 0x00, 0x40.
            assertArrayEquals(new byte[]{0, 0x40}, Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length));
            if (header > 0) {
                ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                // RIFF size at offset 4 is 36 + 17640 = 17676, and the data chunk size at offset
                // 40 is 17640.
                assertEquals(36 + 2 * SAMPLES, wav.getInt(4));
                assertEquals(2 * SAMPLES, wav.getInt(40));
            }
            Map stop = (Map) events.get(events.size() - 1);
            // The stop event's values in map order: state 2, 0, the path and null.
            assertEquals(Arrays.asList(2, 0, path, null), new ArrayList<>(stop.values()));
        }
        // AMR records mono at its own rate, with the allowed bitrate nearest to the one asked for.
        start(file("b.amr"), "amrWb");
        // The config event is the second-to-last one after start; amrWb is forced to 16000 Hz mono
        // at 23850 bps whatever was asked for.
        assertEquals("{encoder=amrWb, bitrate=23850, sampleRate=16000, channels=1, device=null}",
                ((Map) events.get(events.size() - 2)).get("config").toString());
        // A start whose audio recorder cannot be opened answers with the recorder's reason.
        assertEquals("Invalid sample rate 2", start(file("d.m4a"), "aacLc", "sampleRate", 2).get(1));
    }

    @Test
    public void recordsToAStream() {
        start(null, "aacLc");
        capture();
        value("stop");
        int payload = 0;
        // Every item but the last is one frame; the last is "end".
        for (Object event : stream.subList(0, stream.size() - 1)) {
            byte[] frame = (byte[]) event;
            // Each frame opens with the ADTS sync word 0xFFF1, and its 13-bit frame length, spread
            // over bytes 3 to 5, must equal the array length.
            assertEquals(0xFFF1, ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF));
            assertEquals(frame.length, ((frame[3] & 3) << 11) | ((frame[4] & 0xFF) << 3) | ((frame[5] & 0xFF) >> 5));
            // Removing the 7-byte header from each frame leaves payload that adds up to the 17640
            // captured bytes.
            payload += frame.length - 7;
        }
        assertEquals(2 * SAMPLES, payload);
        assertEquals("end", stream.get(stream.size() - 1));

        stream.clear();
        start(null, "pcm16bits");
        capture();
        value("stop");
        // Raw PCM arrives in chunks of equal size, so chunk size times chunk count equals 17640.
        assertEquals(2 * SAMPLES, ((byte[]) stream.get(0)).length * (stream.size() - 1));

        // wav and aacHe refuse a null path, with the reason at index 1 of the error.
        assertEquals("Streaming is not supported for encoder 'wav'", start(null, "wav").get(1));
        assertEquals("Streaming is not supported for encoder 'aacHe'", start(null, "aacHe").get(1));
    }

    @Test
    public void pausesResumesAndMeasures() {
        // Before any recording both amplitude values are -160.
        assertEquals(Arrays.asList(-160.0, -160.0), new ArrayList<>(((Map) value("getAmplitude")).values()));
        start(file("c.wav"), "wav");
        capture();
        // Half scale is 20·log10(0.5) ≈ -6.0206, which rounds to -6.02.
        assertEquals(Arrays.asList(-6.02, -6.02), rounded((Map) value("getAmplitude")));
        value("pause");
        assertEquals(Arrays.asList(true, true), Arrays.asList(value("isRecording"), value("isPaused")));
        value("resume");
        assertEquals(Arrays.asList(true, false), Arrays.asList(value("isRecording"), value("isPaused")));
        // The events so far carry the states 1, 0, 1: start, pause, resume.
        assertEquals(Arrays.asList(1, 0, 1), states());
        value("stop");
        assertEquals(Arrays.asList(false, false), Arrays.asList(value("isRecording"), value("isPaused")));
    }

    List<Object> states() {
        List<Object> states = new ArrayList<>();
        for (Object event : events) {
            states.add(((Map) event).get("state"));
        }
        return states.subList(0, states.size());
    }

    static List<Double> rounded(Map amplitude) {
        List<Double> values = new ArrayList<>();
        for (Object value : amplitude.values()) {
            // Two-decimal rounding: -6.0206 × 100 = -602.06, rounded to -602, divided by 100 gives
            // -6.02.
            values.add(Math.round((Double) value * 100) / 100.0);
        }
        return values;
    }

    @Test
    public void cancelDeletesTheFileAndDisposeEndsTheRecorder() {
        String path = file("d.pcm");
        start(path, "pcm16bits");
        capture();
        // Cancel deletes the file, and its final event carries a null path.
        value("cancel");
        assertFalse(new File(path).exists());
        assertNull(((Map) events.get(events.size() - 1)).get("path"));

        start(path, "pcm16bits");
        // Dispose ends the recorder but keeps what it wrote.
        value("dispose");
        assertTrue(new File(path).exists());
        // The recorder is gone, so isRecording fails with the error code "record".
        assertEquals("record", call("isRecording").get(0));
    }

    @Test
    public void asksForThePermission() {
        // With no activity attached, the answer is the current grant, false.
        assertEquals(false, value("hasPermission"));
        Activity activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        FlutterEngineActivityPluginBinding activityBinding = new FlutterEngineActivityPluginBinding(activity);
        plugin.onAttachedToActivity(activityBinding);
        // A request waiting when the activity leaves is answered with the current grant.
        List[] answers = new List[2];
        // With an activity attached, the call asks for RECORD_AUDIO and waits.
        messenger.send("com.example.record/messages", new MethodChannel.MethodCall("hasPermission", null), r -> answers[0] = (List) r);
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Detaching the activity answers the waiting call with the current grant, still false.
        plugin.onDetachedFromActivity();
        assertEquals(Arrays.asList(false), answers[0]);

        plugin.onAttachedToActivity(activityBinding);
        messenger.send("com.example.record/messages", new MethodChannel.MethodCall("hasPermission", null), r -> answers[1] = (List) r);
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        // The permission result goes through the binding and answers the second waiting call with
        // true.
        activityBinding.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{"android.permission.RECORD_AUDIO"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(true), answers[1]);
        assertEquals(true, value("hasPermission"));
    }

    @Test
    public void answersWhichEncodersTheDeviceHas() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)).build()).build());
        // Only an AAC encoder is registered: aacLc answers true, amrNb false, and wav true without
        // any codec.
        assertEquals(Arrays.asList(true, false, true),
                Arrays.asList(value("isEncoderSupported", "encoder", "aacLc"), value("isEncoderSupported", "encoder", "amrNb"),
                        value("isEncoderSupported", "encoder", "wav")));
    }

    @Test
    public void followsTheInputDevice() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        AudioDeviceInfo headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET, 5);
        shadowOf(audioManager).addInputDevice(headset, true);
        String id = String.valueOf(headset.getId());
        // The device is selected by its id as a string; notifyOnStart makes the first event the
        // config holding that id.
        start(file("e.wav"), "wav", "device", id, "notifyOnStart", true);
        assertEquals(id, ((Map) ((Map) events.get(0)).get("config")).get("device"));
        value("pause");
        shadowOf(audioManager).removeInputDevice(headset, true);
        // With the device gone, resume fails and the recorder stays paused.
        assertEquals("No input device available to resume recording.", call("resume").get(1));
        assertEquals(true, value("isPaused"));
        shadowOf(audioManager).addInputDevice(headset, true);
        value("resume");
        assertEquals(false, value("isPaused"));

        // A switch to another device is reported; the same device again is not.
        RecordingController controller = ((HashMap<String, AudioSession>) plugin.handler.recorders).get("r1").controller;
        events.clear();
        // controller.session is the running session; only one config event follows, with device
        // null.
        controller.switchDevice(controller.session, headset);
        controller.switchDevice(controller.session, null);
        shadowOf(app.getMainLooper()).idle();
        assertEquals("[{config={encoder=wav, bitrate=128000, sampleRate=44100, channels=2, device=null}}]", events.toString());
    }

    static AudioDeviceInfo device(int type, int id) {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // Writes the id into the port handle's mId field so getId returns it.
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(device, "mPort"), "mHandle"), "mId", id);
        return device;
    }

    @Test
    public void routeStateRules() {
        AudioDeviceInfo wired = device(AudioDeviceInfo.TYPE_WIRED_HEADSET, 5);
        AudioDeviceInfo builtIn = device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 7);
        RouteState state = new RouteState();
        state.reset(wired);
        state.pinned = true;
        // While pinned to the wired device, a move to the built-in one keeps the wired id as
        // previousId.
        state.update(builtIn);
        // The wired device left for the built-in one: either id matches, once.
        assertEquals(Arrays.asList(builtIn.getId(), wired.getId()), Arrays.asList(state.preferredId, state.previousId));
        // Matching the previous id succeeds once and clears it.
        assertTrue(state.matchesAny(Arrays.asList(wired.getId())));
        assertNull(state.previousId);
        // Returning to the wired device sets no previousId.
        state.update(wired);
        assertNull(state.previousId);
        state.reset(null);
        // reset(null) clears both the preferred id and the pin.
        assertEquals(Arrays.asList(null, false), Arrays.asList(state.preferredId, state.pinned));
    }

    @Test
    public void waitsForBluetooth() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // Without a connection, the start finishes when the wait times out.
        List reply = start(file("f.wav"), "wav", "useBluetooth", true);
        // The start is not answered while it waits for an SCO connection.
        assertEquals(Arrays.asList("no reply"), reply);
        // After 2500 ms without a connection the start goes on anyway, in communication mode.
        ShadowLooper.idleMainLooper(2500, MILLISECONDS);
        assertEquals(true, value("isRecording"));
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        value("cancel");
        // Cancel puts the audio mode back to normal.
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());

        List[] answer = new List[1];
        Map<String, Object> args = new HashMap<>(Map.of("recorderId", "r1", "path", file("g.wav"), "encoder", "wav", "bitrate", 1, "sampleRate", 8000, "channels", 1, "useBluetooth", true));
        messenger.send("com.example.record/messages", new MethodChannel.MethodCall("start", args), r -> answer[0] = (List) r);
        // A connected-SCO broadcast ends the wait at once, so the start is answered without the
        // timeout.
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED).putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(Arrays.asList((Object) null), answer[0]);
        // A stop keeps SCO for the next take; disposing the last recorder lets it go.
        value("stop");
        assertTrue(audioManager.isBluetoothScoOn());
        value("dispose");
        assertFalse(audioManager.isBluetoothScoOn());
    }
}
