/*
 * NotificationParams wraps a different object in each constructor and acts in that object's role,
 * and each test checks one role. The roles are hover scheduling on a CascadingMenuPopup, submenu
 * open and close through a BaseMenuPresenter, a flow whose collector is released when the producer
 * throws, and several one-object wrappers. The one-object wrappers cover a latch, a Context
 * provider, a message dispatcher, a stream handler and a render surface. Timing checks advance the
 * main looper's fake clock with idle.
 */
package notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;

import dispatch.MessageDispatcher;
import embedding.ChannelSink;
import host.BaseMenuPresenter;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import kotlin.coroutines.*;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;
import messaging.*;
import session.*;
import support.Callback;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationParamsWrappersTest {
    private static void idle(long ms) {
        // Advances the main looper's clock by exactly ms, running only messages due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void hoverScheduling() {
        MenuBuilder a = new MenuBuilder();
        MenuBuilder b = new MenuBuilder();
        NotificationParams p = new NotificationParams(new CascadingMenuPopup(new Handler(Looper.getMainLooper()),
            List.of(new CascadingMenuInfo(a), new CascadingMenuInfo(b))));
        MenuItemImpl first = new MenuItemImpl();
        MenuItemImpl second = new MenuItemImpl();
        p.onItemHoverEnter(a, first);
        // A hover in b replaces the pending action for a, so first is never performed.
        p.onItemHoverEnter(b, second);
        // The action fires 200 ms after the hover: nothing at 199, then it runs at the 200th
        // millisecond.
        idle(199);
        assertNull(second.performedIn);
        idle(1);
        assertSame(b, second.performedIn);
        assertNull(first.performedIn);
        p.onItemHoverEnter(a, first);
        idle(200);
        // Hovering in a, earlier in the cascade, performs there and closes the later menu b.
        assertSame(a, first.performedIn);
        assertTrue(b.closed);
        // cancelled by its token, and cleared by a hover over a menu not shown
        MenuItemImpl third = new MenuItemImpl();
        p.onItemHoverEnter(a, third);
        // Leaving a cancels what was scheduled for a; the new hover in b is then cleared by the
        // hover over a menu that is not in the cascade list.
        p.onItemHoverExit(a, null);
        p.onItemHoverEnter(b, third);
        p.onItemHoverEnter(new MenuBuilder(), null);
        idle(300);
        assertNull(third.performedIn);
    }

    @Test
    public void childOpenAndClose() {
        BaseMenuPresenter presenter = new BaseMenuPresenter();
        MenuBuilder root = new MenuBuilder();
        presenter.menu = root;
        List<Object> heard = new ArrayList<>();
        presenter.callback = new Callback() {
            public boolean onOpenSubMenu(MenuBuilder s) { return heard.add(s); }
            public void onCloseMenu(MenuBuilder s, boolean all) { heard.add(all); }
        };
        NotificationParams p = new NotificationParams(presenter);
        SubMenuBuilder child = new SubMenuBuilder(root, "item");
        // A submenu of the root is passed to the callback, whose true becomes the answer; the root
        // itself gives false without reaching the callback.
        assertTrue(p.onOpenSubMenu(child));
        assertFalse(p.onOpenSubMenu(root));
        MenuBuilder plain = new MenuBuilder();
        // Closing an unrelated menu still tells the callback, with all=false, but leaves the root
        // open.
        p.onCloseMenu(plain, false);
        assertFalse(root.closed);
        // Closing the child with all=true closes the root and passes true on.
        p.onCloseMenu(child, true);
        assertTrue(root.closed);
        assertEquals(List.of(child, false, true), heard);
    }

    @Test
    public void collectReleasesOnThrow() {
        // A continuation that ignores its result, enough to call the suspend functions directly.
        Continuation<Object> k = new Continuation<>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object r) { }
        };
        FlowCollector[] sink = {null};
        // The producer emits once and then throws, so collect must both deliver "v" and rethrow.
        NotificationParams p = new NotificationParams((Function2<FlowCollector, Continuation, Object>) (c, cont) -> {
            sink[0] = c;
            c.emit("v", cont);
            throw new IllegalArgumentException("producer");
        });
        List<Object> seen = new ArrayList<>();
        assertThrows(IllegalArgumentException.class, () -> p.collect((v, cont) -> seen.add(v), k));
        assertEquals(List.of("v"), seen);
        // After the failure the stored collector refuses further emits with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> sink[0].emit("late", k));
    }

    @Test
    public void oneObjectWrappers() {
        for (int i = 0; i < 3; i++) {
            NotificationParams latch = new NotificationParams(7, false);
            // Success, failure and cancel each count the latch down to 0.
            if (i == 0) latch.onSuccess("r"); else if (i == 1) latch.onFailure(new Exception()); else latch.onCanceled();
            assertEquals(0, ((CountDownLatch) latch.data).getCount());
        }
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), new NotificationParams((Provider<Context>) () -> app).get());
        Context unnamed = new ContextWrapper(app) { public String getPackageName() { return null; } };
        // A null package name ends in NullPointerException rather than a null result.
        assertThrows(NullPointerException.class, () -> new NotificationParams((Provider<Context>) () -> unnamed).get());

        NotificationParams messenger = new NotificationParams(new MessageDispatcher());
        messenger.setMessageHandler("c", (message, reply) -> reply.reply(message));
        ByteBuffer sent = ByteBuffer.allocate(1);
        List<ByteBuffer> replies = new ArrayList<>();
        messenger.send("c", sent, replies::add);
        // Setting a null handler with a task queue removes the echo handler, so the second send is
        // answered with null.
        messenger.setMessageHandler("c", null, messenger.makeTaskQueue(new TaskQueueOptions()));
        messenger.send("c", sent, replies::add);
        // The echo handler replies with the same buffer object, then the cleared channel answers
        // null.
        assertEquals(Arrays.asList(sent, null), replies);

        NotificationParams stream = new NotificationParams();
        EventSink events = new EventSink() {
            public void success(Object event) { }
            public void error(String code, String message, Object details) { }
            public void endOfStream() { }
        };
        // onListen keeps the sink and onCancel drops it again.
        stream.onListen(null, events);
        assertSame(events, stream.data);
        stream.onCancel();
        assertNull(stream.data);

        ChannelSink view = new ChannelSink();
        NotificationParams surface = new NotificationParams(view);
        FlutterRenderer renderer = new FlutterRenderer();
        // attach hands the renderer to the view, and detach clears it.
        surface.attach(renderer);
        assertSame(renderer, view.renderer);
        surface.detach();
        assertNull(view.renderer);
    }
}
