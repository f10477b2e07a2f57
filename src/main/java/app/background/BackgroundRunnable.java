/*
 * Runs one of two jobs on its thread, chosen by variant. Variant 0 starts a background Flutter
 * engine once: if the environment's initialized flag is unset, it creates an engine holder, looks
 * up the Dart callback by handle, makes the environment the handler of the background messaging
 * method channel, and sends a DartCallback to start the Dart entry point. Any other variant posts
 * an EventCallback on the player's event loop. If the argument is the player's current video
 * output, it also notifies the player's listeners. Both branches cast target and argument without
 * checks, so a mismatch with the variant throws ClassCastException.
 */
package app.background;

import android.content.res.AssetManager;
import android.util.Log;

import registry.EncoderRegistry;

import app.messaging.DartCallback;

import app.videoplayer.ServiceAdapter;

import audio.AudioEventDispatcher;
import bridge.PluginRequest;

import environment.RecorderEnvironment;

import player.Player;

import io.flutter.view.FlutterCallbackInformation;

import playerevents.Event;
import playerevents.EventCallback;
import playerevents.EventLoop;

import messenger.BinaryMessenger;

import notification.FlutterEngineHolder;

import channel.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The constructor takes target, argument, handle, then variant. Variant 0 expects a
 * RecorderEnvironment target with a PluginRequest argument, and any other variant an
 * AudioEventDispatcher target.
 */
public final class BackgroundRunnable implements Runnable {
    /**
     * Only 0 is tested; every other value, not just 1, takes the default branch of run.
     */
    public final int variant;
    public final Object argument;
    public final Object target;
    /**
     * Variant 0 resolves this handle to Flutter callback information; other variants pass it
     * unchanged into the EventCallback.
     */
    public final long callbackHandle;

    public BackgroundRunnable(Object target, Object argument, long callbackHandle, int variant) {
        this.variant = variant;
        this.target = target;
        this.argument = argument;
        this.callbackHandle = callbackHandle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                RecorderEnvironment recorderEnvironment = (RecorderEnvironment) this.target;
                PluginRequest pluginRequest = (PluginRequest) this.argument;
                String appBundlePath = (String) pluginRequest.settings.appBundlePath;
                AssetManager assets = EncoderRegistry.context.getAssets();
                // This run reads the flag but never sets it.
                if (!((AtomicBoolean) recorderEnvironment.initialized).get()) {
                    Log.i("FLTFireBGExecutor", "Creating background FlutterEngine instance.");
                    // The engine is stored before the callback lookup, so if the lookup fails the
                    // environment keeps the new engine but gets no channel.
                    recorderEnvironment.engine = new FlutterEngineHolder(EncoderRegistry.context);
                    FlutterCallbackInformation callbackInformation = FlutterCallbackInformation.lookupCallbackInformation(this.callbackHandle);
                    if (callbackInformation == null) {
                        Log.e("FLTFireBGExecutor", "Failed to find registered callback");
                        return;
                    }
                    BinaryMessenger binaryMessenger = ((FlutterEngineHolder) recorderEnvironment.engine).messenger;
                    MethodChannel methodChannel = new MethodChannel(binaryMessenger, "plugins.flutter.io/firebase_messaging_background");
                    // The channel is stored and its handler set before the Dart callback is sent,
                    // so method calls arriving from Dart once it runs already reach the
                    // environment.
                    recorderEnvironment.channel = methodChannel;
                    methodChannel.setMethodCallHandler(recorderEnvironment);
                    binaryMessenger.send(new DartCallback(assets, appBundlePath, callbackInformation, 19));
                    return;
                }
                return;
            default:
                Player player = ((AudioEventDispatcher) this.target).holder.player;
                EventLoop eventLoop = player.eventLoop;
                Event event = eventLoop.createEvent();
                // The event is posted whether or not the video-output check below matches.
                eventLoop.post(event, 26, new EventCallback(event, this.argument, this.callbackHandle));
                // This is a reference comparison, not equals.
                if (player.videoOutput == this.argument) {
                    player.listeners.dispatch(26, new ServiceAdapter(23));
                    return;
                }
                return;
        }
    }
}
