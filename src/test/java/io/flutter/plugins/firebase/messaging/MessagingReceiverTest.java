/*
 * Delivers push broadcasts to FlutterFirebaseMessagingReceiver under Robolectric and checks where
 * each message goes. The faked process importance decides between the foreground path, where
 * messages reach ForegroundMessageQueue's observer and NotificationStore, and the background path,
 * where message priority decides between starting FlutterFirebaseMessagingBackgroundService and
 * holding the message in its static waiting list. Because those statics outlive a test, reset runs
 * before each test and again mid-test. Background messages are handed to a Dart callback looked up
 * by handle through FlutterCallbackInformation.
 */
package io.flutter.plugins.firebase.messaging;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;

import app.background.*;
import channel.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written from callbacks and read while polling, so a thread-safe list is used.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();

    @Before
    public void reset() {
        // The service's executor and waiting list are static, so they are cleared to keep one
        // test's messages out of the next.
        FlutterFirebaseMessagingBackgroundService.executor = null;
        FlutterFirebaseMessagingBackgroundService.waiting.clear();
        ForegroundMessageQueue.instance = new ForegroundMessageQueue();
        ForegroundMessageQueue.instance.observe(message -> got.add(message.getMessageId()));
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Up to 300 rounds of idling the main looper and sleeping 10 ms gives about three seconds
        // before the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    // The push service's broadcast, with the app in the foreground or not; waits until the receiver finishes it.
    private void deliver(String id, boolean foreground, String... extras) throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Only this importance value tells the receiver whether the app is in the foreground.
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        BroadcastReceiver receiver = new FlutterFirebaseMessagingReceiver();
        String action = "com.google.android.c2dm.intent.RECEIVE";
        app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        Intent intent = new Intent(action).putExtra("google.message_id", id);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver finishes asynchronously, so the wait is on its pending result's future, not
        // on the broadcast call.
        until(() -> shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
        // Unregistering leaves the next delivery's fresh receiver as the only one registered.
        app.unregisterReceiver(receiver);
    }

    @Test
    public void receiving() throws Exception {
        // With this extra set in the foreground, the message reaches both the observer and the
        // store.
        deliver("fg", true, "gcm.n.e", "1");
        until(() -> got.contains("fg"));
        assertNotNull(NotificationStore.getInstance().messages.get("fg"));
        // The original priority wins; only "high" starts the service.
        deliver("normal", false, "google.original_priority", "normal", "google.priority", "high");
        // The message with original priority "normal" starts no service, is held in waiting and is
        // not stored.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, FlutterFirebaseMessagingBackgroundService.waiting.size());
        assertNull(NotificationStore.getInstance().messages.get("normal"));
        deliver("high", false, "google.priority", "high");
        // The high-priority message starts the service with the message as the "notification" byte
        // array extra, and the foreground observer still saw only "fg".
        assertNotNull(shadowOf(app).getNextStartedService().getByteArrayExtra("notification"));
        assertEquals(List.of("fg"), got);
    }

    @Test
    public void backgroundHandling() throws Exception {
        List<Object> engines = new CopyOnWriteArrayList<>();
        // Running callback 5 opens the background channel, records each message id, answers every
        // call with an error and then reports "initialized".
        FlutterCallbackInformation.register(5, messenger -> {
            engines.add(messenger);
            MethodChannel channel = new MethodChannel(messenger, "plugins.flutter.io/firebase_messaging_background");
            channel.setMethodCallHandler((call, result) -> {
                got.add(((Map) call.arguments).get("google.message_id"));
                result.error("dart", "failed", null);
            });
            channel.invokeMethod("initialized", null, null);
        });
        FlutterFirebaseMessagingBackgroundService.setCallbackHandle(app, 5);
        deliver("first", false, "google.priority", "normal");
        until(() -> got.contains("first"));
        deliver("second", false, "google.priority", "high");
        // The started service is built and started by hand; it stops itself once the message is
        // handled.
        ServiceController<FlutterFirebaseMessagingBackgroundService> service = Robolectric.buildService(FlutterFirebaseMessagingBackgroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        until(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(List.of("first", "second"), got);
        // Both messages went through one engine, and the error replies did not stop the second
        // message from being handled.
        assertEquals(1, engines.size());

        // An unknown handle: logged, and the message waits.
        reset();
        // Handle 6 was never registered, so no callback can be found for it.
        FlutterFirebaseMessagingBackgroundService.setCallbackHandle(app, 6);
        deliver("lost", false);
        until(() -> ShadowLog.getLogsForTag("FLTFireBGExecutor").stream().anyMatch(log -> log.msg.equals("Failed to find registered callback")));
        assertEquals(1, FlutterFirebaseMessagingBackgroundService.waiting.size());
    }
}
