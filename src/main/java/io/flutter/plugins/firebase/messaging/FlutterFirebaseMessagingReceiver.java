/*
 * Entry point for each push broadcast. It keeps the application context in EncoderRegistry for the
 * later steps and moves the work onto the background executor, so onReceive returns at once.
 */
package io.flutter.plugins.firebase.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.messaging.MessagingTask;
import app.push.PushMessage;

import executors.ExecutorProvider;

import java.util.HashMap;

import registry.EncoderRegistry;

/**
 * Receives the push service's message broadcasts. The message is stored, queued for the foreground or handed to
 * the background service off the main thread (MessagingTask kind 1), and the broadcast is held until then.
 */
public class FlutterFirebaseMessagingReceiver extends BroadcastReceiver {
    // Nothing in this plugin reads it.
    public static final HashMap messages = new HashMap();

    @Override
    public void onReceive(Context context, Intent intent) {
        EncoderRegistry.context = context.getApplicationContext();
        // goAsync keeps the broadcast open after onReceive returns. MessagingTask must finish the
        // PendingResult, or the system ends the broadcast when its time runs out.
        ExecutorProvider.executor().execute(new MessagingTask(new PushMessage(intent.getExtras()), context, goAsync(), 1));
    }
}
