/*
 * A single class that implements several library callback interfaces, plus a few static helpers.
 * Only invoke depends on typeIndex; apply, onIterationFinished, createExtractors and
 * createComponent behave the same for any instance. The int constructor lets callers choose a type
 * index directly. createComponent shares one Notifier across all calls through a lazily created
 * static instance.
 */
package app.videoplayer;

import android.view.SurfaceControl;
import android.view.WindowInsets;

import components.ComponentFactory;
import components.Qualified;
import di.ComponentContainer;
import events.EventSource;
import events.ListenerCompletion;
import events.ListenerEvent;
import errors.PlayerTimeoutException;
import extractor.Extractor;
import extractor.ExtractorsFactory;
import format.FormatExtractor;
import media.EventFlags;
import media.PlayerListener;
import notification.Notifier;
import notification.NotifierComponent;
import notification.NotifierEntry;
import player.PlaybackError;
import player.PlayerImpl;
import sources.SourceWrapper;

import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * Implements several callbacks. typeIndex picks the invoke behaviour, and the PlayerImpl
 * constructor always sets 22 and ignores its argument.
 */
public final class ServiceAdapter implements ExtractorsFactory, ComponentFactory, Function, ListenerEvent, ListenerCompletion
{
    /**
     * Read only by invoke; 21 reports a release timeout and every other value only null-checks the
     * listener.
     */
    public final int typeIndex;

    public ServiceAdapter(PlayerImpl player)
    {
        typeIndex = 22;
    }

    /**
     * Cast helper; a non-Transaction argument throws ClassCastException at the call site.
     */
    public static SurfaceControl.Transaction asTransaction(Object transaction)
    {
        return (SurfaceControl.Transaction)transaction;
    }

    @Override
    public void invoke(Object listener)
    {
        switch (typeIndex)
        {
            case 21:
                // Builds a PlaybackError with type 2 and code 1003 around a timeout exception and
                // passes it to the listener's onError.
                PlayerListener playerListener = (PlayerListener)listener;
                PlayerTimeoutException exception = new PlayerTimeoutException("Player release timed out.");
                playerListener.onError(new PlaybackError(2, exception, 1003));
                break;

            default:
                // Checks only that the listener is non-null and does not notify it; this is the
                // path the PlayerImpl constructor's type index 22 takes.
                Objects.requireNonNull((PlayerListener)listener);
                break;
        }
    }

    public static WindowInsets consumedInsets()
    {
        return WindowInsets.CONSUMED;
    }

    @Override
    public Object apply(Object mediaSource)
    {
        // Wraps each incoming media source, which must be an EventSource or the cast throws.
        return new SourceWrapper((EventSource)mediaSource);
    }

    @Override
    public void onIterationFinished(Object listener, EventFlags flags)
    {
        ((PlayerListener)listener).onEvents();
    }

    public static void throwIllegalArgument(String prefix, long value, Object middle, int index)
    {
        // For prefix "Index ", value 7, middle " out of (", index 3 the message is "Index 7 out of
        // (3)"; the method never returns normally.
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).append(middle).append(index).append(")").toString());
    }

    @Override
    public Extractor[] createExtractors()
    {
        // A new array with a single FormatExtractor is built on every call, so callers never share
        // extractor instances.
        return new Extractor[] {
            new FormatExtractor()
        };
    }

    @Override
    public Object createComponent(ComponentContainer container)
    {
        // Collects every NotifierEntry registered in the container to pass to the new component.
        Set entries = container.getAll(Qualified.of(NotifierEntry.class));
        Notifier instance = Notifier.instance;
        // Double-checked locking: the unlocked read avoids the lock once the Notifier exists, and
        // the second read under the lock stops two threads from both creating one.
        if (instance == null)
        {
            synchronized (Notifier.class)
            {
                instance = Notifier.instance;
                if (instance == null)
                {
                    instance = new Notifier(0);
                    Notifier.instance = instance;
                }
            }
        }
        // Each call returns a new component, while the Notifier inside it is shared by all of
        // them.
        return new NotifierComponent(entries, instance);
    }

    public ServiceAdapter(int typeIndex)
    {
        this.typeIndex = typeIndex;
    }
}
