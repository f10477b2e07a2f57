/*
 * Drives the push plugin's receiver under Robolectric by sending it two broadcasts and counting
 * how they are handled. The first broadcast is sent while the app's process is marked foreground,
 * and the second while it is marked cached. A shared two-count latch ties everything together. The
 * background Dart handler registered under callback handle 1 counts down once per message it
 * answers, and the foreground observer counts down once per message it receives. After each
 * broadcast, deliver waits until one of these handlers has fired before the test moves on.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.background.ForegroundMessageQueue;
import app.background.NotificationStore;
import channel.MethodChannel;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver;
import io.flutter.view.FlutterCallbackInformation;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the host of the push plugin: one message arrives in the foreground and one in the background. */
@RunWith(RobolectricTestRunner.class)
public class MessagingExample {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Two counts, one for each delivered message, whichever handler takes it.
     */
    final CountDownLatch handled = new CountDownLatch(2);

    // The push service's broadcast, with the app's process at the given importance.
    void deliver(String id, int importance) throws InterruptedException {
        // The process name is the package name, so a process-list check that matches by package,
        // such as isAppInForeground, finds this entry and reads its importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        // This replaces the whole process list, so each call sees only the importance it was
        // given.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", id)
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Hello " + id));
        // The count is taken after sending, so the loop waits for exactly one more handler call.
        long count = handled.getCount();
        // The loop has no time limit. It ends only when some handler counts down.
        while (handled.getCount() == count) {
            // Foreground observers run from a main-looper post, so the looper must be idled for
            // them to fire. The sleep gives a handler on another thread time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws InterruptedException {
        // The Dart side registers its background handler, which answers each message and says when it is ready.
        FlutterCallbackInformation.register(1, messenger -> {
            MethodChannel channel = new MethodChannel(messenger, "plugins.flutter.io/firebase_messaging_background");
            channel.setMethodCallHandler((call, result) -> {
                System.out.println("background Dart handler got " + call.arguments);
                result.success(null);
                handled.countDown();
            });
            // Telling the plugin that the Dart side is initialized lets it start sending messages
            // on this channel.
            channel.invokeMethod("initialized", null, null);
        });
        FlutterFirebaseMessagingBackgroundService.setCallbackHandle(app, 1);
        // The plugin observes the foreground messages.
        ForegroundMessageQueue.instance = new ForegroundMessageQueue();
        // This observer runs on the main thread, because ForegroundMessageQueue.post hands each
        // message over through a main-looper Handler.
        ForegroundMessageQueue.instance.observe(message -> {
            System.out.println("foreground observer got " + message.getMessageId() + ": " + message.getNotification().getString("gcm.n.title"));
            handled.countDown();
        });
        app.registerReceiver(new FlutterFirebaseMessagingReceiver(), new IntentFilter("com.google.android.c2dm.intent.RECEIVE"), Context.RECEIVER_EXPORTED);

        // m1 is delivered at IMPORTANCE_FOREGROUND, which is the one importance isAppInForeground
        // accepts.
        deliver("m1", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // m2 is delivered at IMPORTANCE_CACHED, so the app does not count as being in the
        // foreground.
        deliver("m2", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The printout lists the message ids now held in NotificationStore's map.
        System.out.println("stored with their notifications: " + NotificationStore.getInstance().messages.keySet());
    }
}
