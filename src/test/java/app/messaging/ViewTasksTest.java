/*
 * Drives MessagingTask with three kinds of work and checks ViewVisibilityState's visibility check;
 * in these tests the task's last constructor argument picks the work. With 6 the task ends a
 * pending view transition and then completes an operation. With 7 it pushes a label and an
 * optional snapshot through a BindingTask into a ViewState and its host.
 */
package app.messaging;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.transition.*;
import app.videoplayer.ViewVisibilityState;
import app.views.*;

import java.util.List;
import kotlin.jvm.internal.Ref;
import media.EnginePlayer;
import ui.ViewOperation;
import views.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void transitionEndsFirst() {
        FrameLayout container = new FrameLayout(context);
        View header = new View(context);
        container.addView(header);
        // startViewTransition makes removeView keep the header as a disappearing child, so its
        // parent stays set until the transition is ended; the test depends on that.
        container.startViewTransition(header);
        container.removeView(header);
        // Starts as the container rather than null, so a null at the end proves complete() ran
        // after the parent was cleared.
        Object[] parentAtComplete = {container};
        TransitionController controller = new TransitionController() {
            @Override
            public void complete(TransitionOperation operation) {
                parentAtComplete[0] = header.getParent();
                super.complete(operation);
            }
        };
        TransitionOperation operation = new TransitionOperation(new TransitionHost(controller));
        new MessagingTask(container, header, operation, 6).run();
        assertNull(parentAtComplete[0]);
        // The overridden complete still calls super, so the operation must also be recorded
        // exactly once.
        assertEquals(List.of(operation), controller.completed);
    }

    /**
     * The two factory overrides return null because only isCompatibleVisibility is exercised.
     */
    private static boolean compatible(View view, int finalState) {
        return new ViewVisibilityState(new ViewOperation(view, finalState)) {
            public EnginePlayer createPlayer() { return null; }
            public PlayerView createView(Context c) { return null; }
        }.isCompatibleVisibility();
    }

    @Test
    public void visibility() {
        View view = new View(context);
        // Trace: an opaque visible view matches state 2; at alpha 0 it fails 2 but matches 4; back
        // at alpha 1 but GONE it still matches 4 and fails 2; a null view matches 3.
        assertTrue(compatible(view, 2));
        view.setAlpha(0f);
        assertFalse(compatible(view, 2));
        assertTrue(compatible(view, 4));
        view.setAlpha(1f);
        view.setVisibility(View.GONE);
        assertTrue(compatible(view, 4));
        assertFalse(compatible(view, 2));
        assertTrue(compatible(null, 3));
    }

    @Test
    public void bindingRefresh() {
        ViewHost host = new ViewHost(new ViewManager());
        ViewState state = new ViewState(host);
        Ref.ObjectRef ref = new Ref.ObjectRef();
        ref.element = state;
        BindingTask task = new BindingTask(ref);
        // A null snapshot sets the label and refreshes once, but leaves the cache empty and the
        // host not dirty.
        new MessagingTask(task, "a", new ViewItem(5, null), 7).run();
        assertEquals("a", state.label);
        assertFalse(host.dirty);
        assertEquals(1, host.refreshes);
        assertTrue(host.manager.cache.items.isEmpty());
        ViewSnapshot snapshot = new ViewSnapshot();
        // The same id 5 with a snapshot stores it under key 5, marks the host dirty and brings the
        // refresh count to 2.
        new MessagingTask(task, "b", new ViewItem(5, snapshot), 7).run();
        assertEquals("b", state.label);
        assertSame(snapshot, host.manager.cache.items.get(5));
        assertTrue(host.dirty);
        assertEquals(2, host.refreshes);
    }
}
