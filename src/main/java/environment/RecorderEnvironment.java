/*
 * Dispatches the method channel's calls. The push role answers only "initialized". The recorder
 * role looks up the session by recorderId, runs the listed actions by index, and creates, starts
 * and disposes recorders and checks permission and encoder support. Any exception becomes a
 * "record" channel error. The ConfigStore and the Bluetooth environment hold audio settings that
 * all recorders share, and disposing the last recorder lets both go. The push role posts each
 * message to the main thread and blocks its caller until Dart answers.
 */
package environment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import app.recording.DeferredStep;

import app.background.BackgroundRunnable;
import app.background.ResultCallback;
import app.codec.SupportedMimeTypes;
import app.recording.StartTask;
import app.registry.EncoderRegistry;

import bluetooth.BluetoothScoController;

import bridge.PluginRequest;

import channel.MethodChannel;
import channel.MethodResult;

import executor.PluginPayload;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import messenger.BinaryMessenger;

import model.RecordingConfig;

import permission.PermissionManager;

import recorder.AudioSession;
import recorder.RecorderAction;

import recording.AacProfile;

import storage.ConfigStore;

import util.DeviceKeys;

/**
 * One class in several roles, each with its own constructor.
 * The recorder plugin's environment answers the method channel with its recorders by id, and is the audio
 * environment their controllers share: handler is itself, delegate the Bluetooth environment, component the
 * ConfigStore. The Bluetooth environment holds the main-thread handler, the BluetoothScoController as component
 * while SCO runs, and as delegate the ScoListener of a start that waits for SCO.
 * The push plugin's background executor keeps its background engine, the engine's channel and whether the Dart
 * side is initialized.
 */
public final class RecorderEnvironment implements MethodChannel.MethodCallHandler {
    // Kinds of RecorderAction, by the method that runs each; any other kind pauses.
    private static final List<String> ACTIONS = Arrays.asList("stop", "resume", "isRecording", "isPaused", "cancel", "getAmplitude", "pause");

    /**
     * What each field means depends on the constructor, and a field a role does not set stays
     * null. onMethodCall uses a non-null initialized to recognise the push role.
     */
    public Object handler;
    public Object delegate;
    public Object component;
    public Object context;
    public Object recorders;
    public Object permissions;
    public Object messenger;
    public Object initialized;
    public Object engine;
    public Object channel;

    public RecorderEnvironment(PermissionManager permissions, BinaryMessenger messenger, Context context) {
        this.permissions = permissions;
        this.messenger = messenger;
        this.context = context;
        this.recorders = new HashMap<String, AudioSession>();
        this.handler = this;
        // The Bluetooth environment starts with no controller and no listener, so stopBluetooth on
        // it does nothing until SCO has been started.
        this.delegate = new RecorderEnvironment(context, new Handler(Looper.getMainLooper()));
        this.component = new ConfigStore(context);
    }

    public RecorderEnvironment(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    // The push plugin's background executor: its main-thread handler, and a Dart side not yet initialized.
    public RecorderEnvironment() {
        this.handler = new Handler(Looper.getMainLooper());
        this.initialized = new AtomicBoolean();
    }

    @Override
    public void onMethodCall(MethodChannel.MethodCall call, MethodResult result) {
        // The push plugin's background channel: the Dart side tells when it is ready for messages.
        if (initialized != null) {
            if ("initialized".equals(call.method)) {
                FlutterFirebaseMessagingBackgroundService.onInitialized();
                result.success(true);
            } else {
                result.notImplemented();
            }
            return;
        }
        // When recorderId is missing or unknown, session is null. create does not need a session;
        // every other call is given the null.
        String recorderId = (String) call.argument("recorderId");
        HashMap<String, AudioSession> sessions = (HashMap) recorders;
        AudioSession session = sessions.get(recorderId);
        try {
            if (ACTIONS.contains(call.method)) {
                // The index selects the action. For example, "cancel" is index 4. Because this
                // check runs before the switch, these method names never reach it.
                Object value = new RecorderAction(session, ACTIONS.indexOf(call.method)).invoke();
                // Actions that return nothing give Unit, and the channel receives that as null.
                result.success(value instanceof Unit ? null : value);
                return;
            }
            switch (call.method) {
                case "create":
                    sessions.put(recorderId, new AudioSession(this, (BinaryMessenger) messenger, recorderId));
                    result.success(null);
                    return;
                case "start":
                    // The result is handed on and answered later, once the start has settled, so
                    // nothing answers it here.
                    new StartTask(session, config(call), new ResultCallback(1, result), 1).invoke();
                    return;
                case "dispose":
                    disposeRecorder(session, recorderId, result);
                    return;
                case "hasPermission":
                    ((PermissionManager) permissions).hasPermission(result);
                    return;
                case "isEncoderSupported":
                    // An unknown encoder name throws IllegalArgumentException inside encoder. The
                    // catch turns that into a channel error rather than an answer of false.
                    String mimeType = EncoderRegistry.find(encoder((String) call.argument("encoder"))).getMimeType();
                    // Raw PCM counts as supported without any codec; every other MIME type must
                    // appear in the supported list.
                    result.success("audio/raw".equals(mimeType) || ((List) SupportedMimeTypes.supportedMimeTypes.getValue()).contains(mimeType));
                    return;
                default:
                    result.notImplemented();
            }
        } catch (Exception error) {
            String message = error.getMessage();
            // An exception without a message reports its toString instead, so the error message
            // sent is never null.
            result.error("record", message == null ? error.toString() : message, null);
        }
    }

    // The background engine starts on the main thread, running the Dart callback registered under the handle.
    public void startEngine(long handle) {
        ((Handler) handler).post(new BackgroundRunnable(this, new PluginRequest(new PluginPayload("flutter_assets")), handle, 0));
    }

    // Hands one message to the Dart background handler and waits for its answer, whatever it is.
    public void sendMessage(Map<String, Object> message) {
        // The ResultCallback counts this down for any answer: success, error or not implemented.
        // invokeMethod is posted to the handler's thread while this call waits, so calling it on
        // that same thread would never return.
        CountDownLatch answered = new CountDownLatch(1);
        ((Handler) handler).post(() -> ((MethodChannel) channel).invokeMethod("onMessage", message, new ResultCallback(0, answered)));
        try {
            answered.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller still sees it. The method then returns
            // without the answer.
            Thread.currentThread().interrupt();
        }
    }

    // Stops the recorder, keeping its file, and lets its channels go; the last one lets the audio settings go.
    public void disposeRecorder(AudioSession session, String recorderId, MethodResult result) {
        // Kind 0 is "stop" in ACTIONS, so the recording is stopped before its channels close.
        new RecorderAction(session, 0).invoke();
        session.dispose();
        ((HashMap) recorders).remove(recorderId);
        // The audio mode and SCO are shared by every session, so only the last recorder to go
        // releases them.
        if (((HashMap) recorders).isEmpty()) {
            release();
        }
        // A null result lets this run when there is no channel call to answer.
        if (result != null) {
            result.success(null);
        }
    }

    // The input device the Dart side or a recording names by its id, if it is still there.
    public AudioDeviceInfo resolveDevice(Object device) {
        // An AudioDeviceInfo is matched by its key too, so an old object resolves to the current
        // instance of the same device. A null device gives null without any lookup.
        String key = device instanceof AudioDeviceInfo ? DeviceKeys.keyOf((AudioDeviceInfo) device) : (String) device;
        if (key == null) {
            return null;
        }
        AudioManager audioManager = (AudioManager) ((Context) context).getSystemService(Context.AUDIO_SERVICE);
        // Only current inputs are searched, and the first one with the same key wins.
        for (AudioDeviceInfo input : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            if (key.equals(DeviceKeys.keyOf(input))) {
                return input;
            }
        }
        return null;
    }

    public void release(RecordingConfig config) {
        // The ConfigStore is restored only for a Bluetooth recording. Unlike release(), this
        // leaves SCO running.
        if (config.useBluetooth) {
            ((ConfigStore) component).restore();
        }
    }

    // Lets every audio setting go: the audio mode and Bluetooth SCO.
    public void release() {
        ((ConfigStore) component).restore();
        ((RecorderEnvironment) delegate).stopBluetooth();
    }

    /**
     * Runs on the Bluetooth environment. The listener is dropped first, while component still
     * holds the controller it was registered with. The controller is then cleared before stop, so
     * a repeat call finds null and does nothing.
     */
    public void stopBluetooth() {
        dropScoListener();
        BluetoothScoController controller = (BluetoothScoController) component;
        component = null;
        if (controller != null) {
            controller.stop();
        }
    }

    // A start no longer waits for SCO.
    public void dropScoListener() {
        // delegate is cleared before unregistering, so a second call, whether from the listener
        // itself or from stopBluetooth, finds null and returns.
        Object listener = delegate;
        delegate = null;
        // Without a controller there is nothing to unregister from, but the listener is still
        // dropped.
        if (listener != null && component != null) {
            ((BluetoothScoController) component).unregister((BroadcastReceiver) listener);
        }
    }

    // SCO was asked for: the waiting start listens for its connection, unless the wait already timed out.
    public static void onScoRequested(Ref.BooleanRef done, RecorderEnvironment environment, Ref.ObjectRef timeout, DeferredStep finish) {
        // If the wait already timed out or the listener was dropped, registering would only listen
        // for a start that no longer waits.
        if (!done.element && environment.delegate != null) {
            ((BluetoothScoController) environment.component).register((BroadcastReceiver) environment.delegate);
        }
    }

    private RecordingConfig config(MethodChannel.MethodCall call) {
        // Numbers arrive as any Number type and are narrowed with intValue. A missing bitrate,
        // sampleRate or channels throws NullPointerException, which is reported as a channel
        // error. Samples are always 16-bit PCM.
        return new RecordingConfig((String) call.argument("path"), encoder((String) call.argument("encoder")),
                ((Number) call.argument("bitrate")).intValue(), ((Number) call.argument("sampleRate")).intValue(),
                ((Number) call.argument("channels")).intValue(), resolveDevice(call.argument("device")),
                AudioFormat.ENCODING_PCM_16BIT, flag(call, "useBluetooth"), flag(call, "notifyOnStart"),
                flag(call, "autoGain"), flag(call, "echoCancel"), flag(call, "noiseSuppress"));
    }

    private static boolean flag(MethodChannel.MethodCall call, String key) {
        // A missing or non-Boolean argument counts as false.
        return Boolean.TRUE.equals(call.argument(key));
    }

    private static AacProfile encoder(String name) {
        for (AacProfile profile : AacProfile.values()) {
            // The name must match the profile's name field exactly, case included.
            if (profile.name.equals(name)) {
                return profile;
            }
        }
        throw new IllegalArgumentException("Unknown encoder: " + name);
    }
}
