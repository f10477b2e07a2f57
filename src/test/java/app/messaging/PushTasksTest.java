/*
 * Robolectric tests for push messaging helpers. They cover token deletion through the direct
 * service or a proxy, message delivery from a service intent, event scheduling by backend name,
 * updates of a period queue tracker, JSON encoding through registered encoders, and reading
 * notification parameters from a Bundle. Fake services record every request in sent and answer
 * with a fixed error, and token state lives in the "tokens" preferences, so each helper resets
 * both before acting.
 */
package app.messaging;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;

import app.backends.BackendRegistry;
import app.backends.standard.StandardBackend;
import app.core.AppInstance;
import app.encoders.*;
import app.installations.DefaultInstallationProvider;
import app.media.PlaybackTimeline;
import app.media.source.PeriodId;
import app.player.*;
import app.player.analytics.EventCollector;
import app.push.*;
import app.tasks.CompletionSource;
import app.transport.*;
import com.google.common.collect.ImmutableList;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.messaging.*;
import json.*;
import notification.NotificationParams;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The token cache that delete seeds and then inspects.
     */
    private final SharedPreferences tokens = app.getSharedPreferences("tokens", Context.MODE_PRIVATE);
    /**
     * Requests seen by every fake service; cleared by delete before each run.
     */
    private final List<Bundle> sent = new ArrayList<>();

    // The push service: keeps each request and answers with the error given.
    private Function<Bundle, Bundle> service(String error) {
        // A null error makes the answer carry a null "error" entry; a string there becomes a
        // service failure.
        return request -> {
            sent.add(request);
            Bundle answer = new Bundle();
            answer.putString("error", error);
            return answer;
        };
    }

    /**
     * Runs one kind-3 task deleting token "t" through the given direct service and proxy, either
     * of which may be null, and returns its completion source.
     */
    private CompletionSource delete(Function<Bundle, Bundle> rpc, Function<Bundle, Bundle> proxy) {
        AppInstance instance = new AppInstance("app", "42");
        FirebaseMessaging messaging = new FirebaseMessaging(app, instance, new MessagingClient(new AppMetadata(app), new DefaultInstallationProvider(), new SharedHandler(instance, rpc), proxy));
        // commit, not apply, so the token is stored before the task runs.
        tokens.edit().putString("app|42", "t").commit();
        sent.clear();
        CompletionSource done = new CompletionSource();
        new MessagingTask(messaging, done, new TokenRequest("t"), 3).run();
        // The messaging object keeps a token exactly when the task succeeded.
        assertEquals(!done.task.future.isCompletedExceptionally(), messaging.token != null);
        return done;
    }

    @Test
    public void tokenDeletion() {
        // A proxy, but a push service too old for it.
        assertNull(delete(service(null), service("unused")).task.future.join());
        // The direct service got the request, asking for deletion with the sender id.
        assertEquals("1 42", sent.get(0).getString("delete") + " " + sent.get(0).getString("sender"));
        assertFalse(tokens.contains("app|42"));
        // After this install, later deletions may take the proxy route.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 261200000;
        shadowOf(app.getPackageManager()).installPackage(gms);
        // With no proxy, the request still goes to the direct service.
        delete(service(null), null);
        assertEquals("42", sent.get(0).getString("sender"));
        // The direct service would fail, yet the first request carries an appid, so the proxy
        // handled it.
        delete(service("unused"), service(null));
        assertNotNull(sent.get(0).getString("appid"));
        // The service's error fails the task, and the token stays.
        ExecutionException error = assertThrows(ExecutionException.class, () -> delete(service(null), service("SERVICE_NOT_AVAILABLE")).task.future.get());
        // The service's error text sits two causes down.
        assertEquals("SERVICE_NOT_AVAILABLE", error.getCause().getCause().getMessage());
        assertTrue(tokens.contains("app|42"));
    }

    @Test
    public void serviceIntentHandling() {
        // A receiver that throws with the message id, so the test can see which message reached
        // it.
        FirebaseMessagingService service = new FirebaseMessagingService() {
            @Override
            public void onMessageReceived(PushMessage message) {
                throw new IllegalStateException(message.getMessageId());
            }
        };
        CompletionSource done = new CompletionSource();
        // The exception leaves run, so delivery is not swallowed.
        assertEquals("m", assertThrows(IllegalStateException.class, () -> new MessagingTask(service, new Intent().putExtra("google.message_id", "m"), done, 2).run()).getMessage());
        // The completion source still completes with null despite the throw.
        assertNull(done.task.future.join());
    }

    @Test
    public void eventScheduling() {
        // Runnable::run executes scheduled work at once, on the calling thread, so the store can
        // be checked right after.
        EventScheduler scheduler = new EventScheduler(new BackendRegistry(Map.of("cct", new StandardBackend())), Runnable::run);
        TransportTarget target = new TransportTarget("cct");
        new MessagingTask(scheduler, target, null, new TransportEvent("e", Map.of("k", "v"))).run();
        // A target naming an unregistered backend is dropped, leaving the store with only one
        // target.
        new MessagingTask(scheduler, new TransportTarget("none"), null, new TransportEvent("lost", Map.of())).run();
        // The stored event keeps its metadata and gains an sdk-version entry.
        assertEquals(Map.of("k", "v", "sdk-version", "35"), scheduler.eventStore.get(target).get(0).metadata);
        assertEquals(1, scheduler.eventStore.size());
    }

    /**
     * Snapshot of the tracker in a fixed order: items, head, selected, current, source timeline.
     */
    private static List<Object> state(SharedHandler tracker) {
        return List.of(tracker.items, tracker.head, tracker.selected, tracker.current, tracker.source);
    }

    @Test
    public void periodQueueUpdate() {
        PeriodId a = new PeriodId("a"), b = new PeriodId("b"), c = new PeriodId("c");
        PlayerCore player = new PlayerCore();
        // Index 1 points the player at period b.
        player.timeline = new PlaybackTimeline(List.of(a, b));
        player.periodIndex = 1;
        PlayerEventBridge bridge = new PlayerEventBridge(new EventCollector(player));
        SharedHandler tracker = bridge.collector.tracker;
        // Before any refresh the timeline is unknown, so the head is current, and it stays so.
        new MessagingTask(bridge, new ImmutableList.Builder<>().add(a).add(b), b, 4).run();
        // Items are the queue, the head is its first entry, the selected period is the one passed,
        // and the source is the player's timeline.
        assertEquals(List.of(List.of(a, b), a, b, a, player.timeline), state(tracker));
        player.timeline = new PlaybackTimeline(List.of(c, c));
        new MessagingTask(bridge, new ImmutableList.Builder<>(), null, 4).run();
        // An empty queue with no selection clears the items only; head, selected and current stay.
        assertEquals(List.of(List.of(), a, b, a, player.timeline), state(tracker));
        new MessagingTask(bridge, new ImmutableList.Builder<>().add(c), c, 4).run();
        // The new head and selection follow the queue, while current stays a.
        assertEquals(List.of(List.of(c), c, c, a, player.timeline), state(tracker));
        // A non-empty queue with no selected period throws.
        assertThrows(NullPointerException.class, () -> new MessagingTask(bridge, new ImmutableList.Builder<>().add(a), null, 4).run());
        // A tracker resolving for the first time takes the queued period the player plays.
        tracker.current = null;
        new MessagingTask(bridge, new ImmutableList.Builder<>().add(b).add(c), c, 4).run();
        assertSame(c, tracker.current);
    }

    static class Pos { }

    static class SubPos extends Pos { }

    /**
     * Encodes value as JSON with one object encoder, for Pos only, and value encoders for String
     * and Boolean; skipNulls drops null fields and map values, and fallback goes to
     * MapEntryEncoder.
     */
    private static String json(Object value, boolean skipNulls, int fallback) throws IOException {
        StringWriter out = new StringWriter();
        HashMap objects = new HashMap();
        // Pos always writes x=3, t=5 and a null label.
        objects.put(Pos.class, (ObjectEncoder) (pos, context) -> ((ObjectEncoderContext) context).add(new FieldDescriptor("x"), 3).add(new FieldDescriptor("t"), 5L).add(new FieldDescriptor("label"), null));
        HashMap values = new HashMap();
        // The value encoders that the library registers for strings and booleans.
        values.put(String.class, (ValueEncoder) (text, context) -> context.add((String) text));
        values.put(Boolean.class, (ValueEncoder) (flag, context) -> context.add((Boolean) flag));
        // BufferedWriter holds output until flushed.
        JsonValueWriter writer = new JsonValueWriter(new BufferedWriter(out), objects, values, new MapEntryEncoder(fallback), skipNulls);
        // The flush is needed, or out would stay empty.
        writer.encodeValue(value).writer.flush();
        return out.toString();
    }

    @Test
    public void encoding() throws IOException {
        Map<String, Object> map = Collections.singletonMap("a", null);
        // One value of each kind the writer handles: numbers, primitive and object arrays, lists,
        // maps, a registered object, an enum and a map entry.
        Object[] values = {1, 2.5, new byte[] {1, 2}, new int[] {1}, new long[] {2}, new double[] {0.5}, new boolean[] {true},
                new Number[] {3}, new Object[] {null, "s", new int[0]}, Arrays.asList(4, false), map, new Pos(), TimeUnit.SECONDS, Map.entry("k", 1)};
        // Byte arrays come out as Base64 strings, other arrays and lists as JSON arrays, an enum
        // as its name, and a map entry as key and value fields.
        assertEquals("[1,2.5,\"AQI=\",[1],[2],[0.5],[true],[3],[null,\"s\",[]],[4,false],{\"a\":null},{\"x\":3,\"t\":5,\"label\":null},"
                + "\"SECONDS\",{\"key\":\"k\",\"value\":1}]", json(values, false, 1));
        // With skipNulls the null map value and the null label disappear.
        assertEquals("[{},{\"x\":3,\"t\":5}]", json(new Object[] {map, new Pos()}, true, 1));
        // Map keys must be strings; any other key type fails with this message.
        assertEquals("Only String keys are currently supported in maps, got 1 of type class java.lang.Integer instead.",
                assertThrows(EncodingException.class, () -> json(Map.of(1, "x"), false, 1)).getMessage());
        // Encoders go by the exact class; the fallback of any type but 1 fails.
        assertEquals("Couldn't find encoder for type app.messaging.PushTasksTest.SubPos", assertThrows(EncodingException.class, () -> json(new SubPos(), false, 0)).getMessage());
    }

    /**
     * Builds params from alternating key and value strings; an odd count throws.
     */
    private static NotificationParams params(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return new NotificationParams(data);
    }

    @Test
    public void pushParameters() {
        // Mixes old and new key prefixes, localized keys with arguments, booleans, numbers and
        // JSON arrays, some malformed on purpose.
        NotificationParams p = params("gcm.notification.title", "long", "gcm.n.body", "short", "gcm.notification.body", "other",
                "gcm.n.text_loc_key", "fileSizeSuffix", "gcm.n.text_loc_args", "[\"5\",\"MB\"]", "gcm.n.few_loc_key", "fileSizeSuffix",
                "gcm.n.few_loc_args", "[\"5\"]", "gcm.n.none_loc_key", "no_such_string", "gcm.n.sticky", "TRUE", "gcm.n.local_only", "1",
                "gcm.n.count", "x", "gcm.n.priority", "2", "gcm.n.event_time", "12", "gcm.n.light_settings", "[\"#ff0000\",1,\"a\"]",
                "gcm.n.vibrate_timings", "[1,2]", "from", "s", "google.c.a.e", "1", "gcm.notification.e", "1");
        // A gcm.n key also finds the gcm.notification form when only that one is set.
        assertEquals("long", p.getString("gcm.n.title"));
        // With both forms present, the gcm.n value wins.
        assertEquals("short", p.getString("gcm.n.body"));
        Resources resources = app.getResources();
        // The loc key names a resource in the "android" package, formatted with the JSON
        // arguments.
        assertEquals("5 MB", p.getString(resources, "android", "gcm.n.text"));
        // Too few arguments for the resource give null, not an exception.
        assertNull(p.getString(resources, "android", "gcm.n.few"));
        // A loc key naming no resource gives null.
        assertNull(p.getString(resources, "android", "gcm.n.none"));
        // "TRUE" and "1" both read as true; a missing key reads as false.
        assertTrue(p.getBoolean("gcm.n.sticky") && p.getBoolean("gcm.n.local_only") && !p.getBoolean("gcm.n.missing"));
        // A non-numeric count gives null; the event time is read as a long.
        assertEquals(Arrays.asList(null, 2, 12L), Arrays.asList(p.getInteger("gcm.n.count"), p.getInteger("gcm.n.priority"), p.getEventTime()));
        // The color gains full alpha and the non-numeric third entry reads as 0.
        assertArrayEquals(new int[] {0xffff0000, 1, 0}, p.getLightSettings());
        assertArrayEquals(new long[] {1, 2}, p.getVibrateTimings());
        // Keys with the gcm. prefix are stripped, whichever form they use.
        assertEquals(Set.of("from", "google.c.a.e"), p.stripPrivateKeys().keySet());
        // The gcm.notification.e key set to "1" turns the flag on.
        assertTrue(NotificationParams.isEnabledFlag((Bundle) p.data));

        p = params("gcm.n.event_time", "x", "gcm.n.light_settings", "[\"#000000\",1,2]", "gcm.n.vibrate_timings", "[1]", "gcm.n.e", "0");
        // Each of these values is rejected and reads as null.
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(p.getEventTime(), p.getLightSettings(), p.getVibrateTimings()));
        assertFalse(NotificationParams.isEnabledFlag((Bundle) p.data));
        // Two entries are not enough for light settings, which need three.
        assertNull(params("gcm.n.light_settings", "[\"#ff0000\",1]").getLightSettings());
    }
}
