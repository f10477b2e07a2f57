/*
 * Acts as both the host and the Dart side of the recorder plugin over one BinaryMessenger. It
 * feeds a fake microphone through ShadowAudioRecord and prints every reply and stream event. Every
 * call is addressed to recorder "rec" and is followed by a main-looper idle, so its reply prints
 * before the next call is made. speak loads a fixed number of samples into the shared counter and
 * then advances the looper clock, which lets the plugin's read ticks consume them. The test
 * records to a file first and then to the stream, and afterwards checks cancel, dispose and
 * detaching.
 */
package example;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import channel.MethodChannel;

import embedding.FlutterActivity;
import embedding.FlutterEngineActivityPluginBinding;
import embedding.FlutterPluginBinding;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import messaging.EventSink;

import messenger.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import recorder.RecordPlugin;

/** Plays the host and the Dart side of the recorder plugin: attaches it, records a file and a stream, and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class RecordExample {
    final Application app = RuntimeEnvironment.getApplication();
    final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * A one-element array, so the anonymous audio source can change the count even though the
     * variable is final.
     */
    final int[] samplesLeft = {0};

    /**
     * keysAndValues must hold name/value pairs, so an odd count fails on its last index. A
     * "recorderId" pair overrides the default of "rec".
     */
    void call(String method, Object... keysAndValues) {
        // Map.of gives an immutable map, so it is copied into a HashMap before the extra pairs are
        // added.
        Map<String, Object> args = new HashMap<>(Map.of("recorderId", "rec"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        messenger.send("com.example.record/messages", new MethodChannel.MethodCall(method, args),
                reply -> System.out.println(method + " -> " + reply));
        // Idling the main looper runs the posted replies and events before this method returns.
        shadowOf(app.getMainLooper()).idle();
    }

    void listen(String channel, String name) {
        messenger.send(channel, new EventSink() {
            public void success(Object event) {
                // Byte events are printed by their length only, so stream chunks show up as sizes.
                System.out.println(name + ": " + (event instanceof byte[] bytes ? bytes.length + " bytes" : event));
            }

            public void error(String code, String message, Object details) {
                System.out.println(name + " error: " + message);
            }

            public void endOfStream() {
                System.out.println(name + " ended");
            }
        }, null);
    }

    // The microphone hears 100 ms of a tone at half scale.
    void speak() {
        // 8820 samples are 4410 stereo frames, and at 44100 Hz that is 100 ms. The value 16384 is
        // half of the 16-bit full scale of 32768.
        samplesLeft[0] = 8820;
        // Moving the clock on by 100 ms lets the scheduled read ticks run and drain the samples.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
    }

    @Test
    public void run() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Once the counter reaches zero, each read returns 0 samples, so the microphone
                // goes quiet between calls to speak.
                int count = Math.min(size, samplesLeft[0]);
                Arrays.fill(buffer, offset, offset + count, (short) 16384);
                samplesLeft[0] -= count;
                return count;
            }
        });
        RecordPlugin plugin = new RecordPlugin();
        FlutterPluginBinding binding = new FlutterPluginBinding(app, messenger, null);
        plugin.onAttachedToEngine(binding);
        plugin.onAttachedToActivity(new FlutterEngineActivityPluginBinding(Robolectric.buildActivity(FlutterActivity.class).setup().get()));
        // Permission is granted before hasPermission, so that call sees the app as allowed to
        // record.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        call("hasPermission");
        call("isEncoderSupported", "encoder", "wav");
        call("create");
        // The listeners are attached after create, on channels named after the recorder id "rec".
        listen("com.example.record/events/rec", "state");
        listen("com.example.record/stream/rec", "stream");

        String path = new File(app.getCacheDir(), "take.3gp").getPath();
        // This start gives a path, so the output goes to the file. The requested bitrate, rate and
        // channel count may be replaced by the encoder's format, as EncoderRegistry.create does.
        call("start", "path", path, "encoder", "amrNb", "bitrate", 32000, "sampleRate", 44100, "channels", 2);
        speak();
        call("getAmplitude");
        call("pause");
        call("isPaused");
        call("resume");
        speak();
        call("stop");
        // The size of the file, read after stop, shows what was written.
        System.out.println("file: " + new File(path).length() + " bytes");

        // This start gives no path, so the encoder output goes to the stream listener.
        call("start", "encoder", "pcm16bits", "bitrate", 0, "sampleRate", 44100, "channels", 2);
        speak();
        call("cancel");
        // This recording is started and then disposed without a stop, so dispose has to deal with
        // a live recording.
        call("start", "encoder", "wav", "bitrate", 0, "sampleRate", 44100, "channels", 2);
        call("dispose");
        plugin.onDetachedFromEngine(binding);
        // This call is made after onDetachedFromEngine, so it shows what a channel call gets once
        // the plugin has detached.
        call("isRecording");
    }
}
