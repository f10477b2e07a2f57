/*
 * Routes background push messages to Dart. The first handle call creates the background
 * environment and starts its engine, and messages are queued until Dart calls onInitialized.
 * onInitialized then sends the queue on the shared executor, and later messages go straight to
 * send. The queue and the initialized flag are changed only while the waiting lock is held. send
 * rebuilds the message from parcel bytes and blocks until the Dart handler answers.
 */
package io.flutter.plugins.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.push.PushMessage;

import environment.RecorderEnvironment;

import executors.ExecutorProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import registry.EncoderRegistry;

import tags.Tags;

/**
 * Hands the messages that arrive while the app is in the background to the Dart background handler, through the
 * background executor, whose engine starts with the first message.
 */
public class FlutterFirebaseMessagingBackgroundService extends Service {
    /**
     * Created by the first handle call and never reset in this class.
     */
    static RecorderEnvironment executor;
    // Messages that came before the Dart side said it was initialized.
    static final List<Intent> waiting = new ArrayList<>();

    // Kept when the Dart side registers its background handler, for a process that starts without the app.
    public static void setCallbackHandle(Context context, long handle) {
        // apply writes in the background. handle later reads this value back as the engine's entry
        // point, and gets 0 when nothing was stored.
        context.getSharedPreferences(Tags.TAG, Context.MODE_PRIVATE).edit().putLong("callback_handle", handle).apply();
    }

    // Only a high priority message lets the app start a service from the background; a normal one is handled
    // while the receiver holds its broadcast.
    public static void dispatch(Context context, Intent intent, boolean highPriority) {
        if (highPriority) {
            context.startService(intent);
        } else {
            handle(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the work runs, because the first handle call reads the context from here to
        // start the engine.
        EncoderRegistry.context = getApplicationContext();
        ExecutorProvider.executor().execute(() -> {
            handle(intent);
            // Stopping with the start id ends the service only when no later start is pending.
            stopSelf(startId);
        });
        // The system does not recreate the service for this work if the process dies.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void handle(Intent intent) {
        synchronized (waiting) {
            // The first message of the process starts the engine, with handle 0 if Dart never
            // registered one.
            if (executor == null) {
                executor = new RecorderEnvironment();
                executor.startEngine(EncoderRegistry.context.getSharedPreferences(Tags.TAG, Context.MODE_PRIVATE).getLong("callback_handle", 0));
            }
            // The flag is checked under the same lock onInitialized sets it with, so a message
            // either joins the queue before the flush or sees the flag already set.
            if (!((AtomicBoolean) executor.initialized).get()) {
                waiting.add(intent);
                return;
            }
        }
        // This runs outside the lock, because send blocks until Dart answers and would otherwise
        // hold up other messages and onInitialized.
        send(intent);
    }

    // The Dart side is ready: the messages that waited go to it.
    public static void onInitialized() {
        synchronized (waiting) {
            ((AtomicBoolean) executor.initialized).set(true);
            for (Intent intent : waiting) {
                // Each queued message is sent as its own pooled task, so onInitialized never waits
                // for Dart's answers. The order in which the tasks run is not fixed.
                ExecutorProvider.executor().execute(() -> send(intent));
            }
            waiting.clear();
        }
    }

    // The message as MessagingTask wrote it, to the Dart handler as a map.
    private static void send(Intent intent) {
        byte[] bytes = intent.getByteArrayExtra("notification");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it must go back to 0 before
        // PushMessage reads.
        parcel.setDataPosition(0);
        Bundle bundle = new PushMessage(parcel).bundle;
        // The parcel goes back to the pool once PushMessage has read it.
        parcel.recycle();
        HashMap<String, Object> message = new HashMap<>();
        // Every bundle entry is copied under its own key, so Dart gets the same keys the stored
        // message had.
        for (String key : bundle.keySet()) {
            message.put(key, bundle.get(key));
        }
        executor.sendMessage(message);
    }
}
