/*
 * Connects the recorder to a Flutter engine and its host activity. Attaching to the engine creates
 * a PermissionManager and a RecorderEnvironment and routes method channel calls to the
 * environment. Attaching to an activity hands that activity to the PermissionManager and registers
 * it for permission results. Detaching reverses these steps, answering waiting permission requests
 * and disposing each recorder session. Activity callbacks only touch the PermissionManager once
 * onAttachedToEngine has run, since they skip it while permissions is null.
 */
package recorder;

import android.content.Context;
import android.content.pm.PackageManager;

import embedding.ActivityAware;
import embedding.ActivityPluginBinding;
import embedding.FlutterActivity;
import embedding.FlutterEngineActivityPluginBinding;
import embedding.FlutterPlugin;
import embedding.FlutterPluginBinding;

import environment.RecorderEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import permission.PermissionManager;

import messenger.BinaryMessenger;
import androidx.core.content.ContextCompat;
import channel.MethodChannel;

public final class RecordPlugin implements FlutterPlugin, ActivityAware {
    public ActivityPluginBinding activityBinding;
    public MethodChannel channel;
    public PermissionManager permissions;
    public RecorderEnvironment handler;

    /**
     * Unlinks the PermissionManager from the activity and stops it from receiving permission
     * results; the binding reference is dropped even when no PermissionManager exists.
     */
    public final void clearActivity() {
        PermissionManager permissionManager = this.permissions;
        if (permissionManager != null) {
            permissionManager.activity = null;
            ActivityPluginBinding binding = this.activityBinding;
            if (binding != null) {
                ((FlutterEngineActivityPluginBinding) binding).onRequestPermissionsResultListeners.remove(permissionManager);
            }
        }
        this.activityBinding = null;
    }

    @Override // ActivityAware
    public final void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Objects.requireNonNull(activityPluginBinding);
        this.activityBinding = activityPluginBinding;
        PermissionManager permissionManager = this.permissions;
        if (permissionManager != null) {
            // The binding must be a FlutterEngineActivityPluginBinding, otherwise this cast throws
            // ClassCastException.
            FlutterEngineActivityPluginBinding activityBinding = (FlutterEngineActivityPluginBinding) activityPluginBinding;
            permissionManager.activity = (FlutterActivity) activityBinding.activity;
            activityBinding.addRequestPermissionsResultListener(permissionManager);
        }
    }

    @Override // FlutterPlugin
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        Context context = Objects.requireNonNull(binding.applicationContext);
        PermissionManager permissionManager = new PermissionManager(context);
        this.permissions = permissionManager;
        BinaryMessenger messenger = Objects.requireNonNull(binding.binaryMessenger);
        RecorderEnvironment environment = new RecorderEnvironment(permissionManager, messenger, context);
        this.handler = environment;
        MethodChannel channel = new MethodChannel(messenger, "com.example.record/messages");
        this.channel = channel;
        // Calls are routed only after the environment is built and stored in handler.
        channel.setMethodCallHandler(environment);
    }

    @Override // ActivityAware
    public final void onDetachedFromActivity() {
        clearActivity();
        PermissionManager permissionManager = this.permissions;
        if (permissionManager != null) {
            // With no activity left, every waiting request is answered with the current
            // RECORD_AUDIO grant state.
            boolean isGranted =
                    ContextCompat.checkSelfPermission(((Context) permissionManager.context), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
            // The callbacks are copied and the list is cleared before any is answered, so a
            // request added during a success call stays pending instead of being answered in this
            // loop.
            ArrayList pendingCallbacks = (ArrayList) permissionManager.pendingResults;
            Iterable pendingCopy = CollectionsKt.toList(pendingCallbacks);
            pendingCallbacks.clear();
            for (SuccessCallbackRef callback : (Iterable<SuccessCallbackRef>) pendingCopy) {
                callback.delegate.success(isGranted);
            }
        }
    }

    @Override // ActivityAware
    public final void onDetachedFromActivityForConfigChanges() {
        clearActivity();
    }

    @Override // FlutterPlugin
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        Objects.requireNonNull(binding);
        MethodChannel channel = this.channel;
        if (channel != null) {
            // Removing the handler stops further calls from reaching the environment before its
            // recorders are disposed.
            channel.setMethodCallHandler(null);
        }
        this.channel = null;
        RecorderEnvironment environment = this.handler;
        if (environment != null) {
            HashMap<String, AudioSession> sessions = (HashMap) environment.recorders;
            // Iterating a copy lets disposeRecorder change the map without disturbing the loop;
            // the map is cleared afterward.
            for (Map.Entry<String, AudioSession> entry : new HashMap<>(sessions).entrySet()) {
                String recordId = entry.getKey();
                AudioSession session = entry.getValue();
                Objects.requireNonNull(session);
                Objects.requireNonNull(recordId);
                environment.disposeRecorder(session, recordId, null);
            }
            sessions.clear();
        }
        this.handler = null;
    }

    @Override // ActivityAware
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Objects.requireNonNull(activityPluginBinding);
        // Clearing first removes the listener from the old binding before it is added to the new
        // one, so it is not registered on both.
        clearActivity();
        onAttachedToActivity(activityPluginBinding);
    }
}
