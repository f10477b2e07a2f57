package app.videoplayer;

import android.view.SurfaceControl;
import android.view.WindowInsets;

import components.ComponentFactory;
import components.Qualified;
import di.ComponentContainer;
import events.EventSource;
import events.ListenerCompletion;
import events.ListenerEvent;
import errors.UnexpectedStateException;
import extractor.Extractor;
import extractor.ExtractorsFactory;
import format.FormatExtractor;
import functions.Transform;
import media.EventFlags;
import media.PlayerListener;
import notification.Notifier;
import notification.NotifierComponent;
import notification.NotifierEntry;
import player.PlaybackError;
import player.PlayerImpl;
import sources.SourceWrapper;

import java.util.Set;

/**
 * Implements several callbacks. typeIndex picks the invoke behaviour, and the PlayerImpl
 * constructor always sets 22 and ignores its argument.
 */
public final class ServiceAdapter implements ExtractorsFactory, ComponentFactory, Transform, ListenerEvent, ListenerCompletion
{
    public final int typeIndex;

    public ServiceAdapter(PlayerImpl e0)
    {
        typeIndex = 22;
    }

    public static SurfaceControl.Transaction asTransaction(Object transaction)
    {
        return (SurfaceControl.Transaction)transaction;
    }

    @Override
    public void invoke(Object player)
    {
        switch (typeIndex)
        {
            case 21:
                PlayerListener n0 = (PlayerListener)player;
                UnexpectedStateException exception = new UnexpectedStateException("Player release timed out.");
                // A release timeout is reported to the listener as an error instead of being
                // thrown.
                n0.onError(new PlaybackError(2, exception, 1003));
                break;

            default:
                ((PlayerListener)player).getClass();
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
        return new SourceWrapper((EventSource)mediaSource);
    }

    @Override
    public void onIterationFinished(Object token, EventFlags releaseCallback)
    {
        PlayerListener n0 = (PlayerListener)token;

        n0.onEvents();
    }

    public static void throwIllegalArgument(String str1, long l, Object str2, int index)
    {
        // Example: ("Offset ", 5, " out of range (", 3) gives "Offset 5 out of range (3)".
        String message = new StringBuilder(str1).append(l).append(str2).append(index).append((Object) ")").toString();
        throw new IllegalArgumentException(message.toString());
    }

    @Override
    public Extractor[] createExtractors()
    {
        // Each call returns a new array holding a new extractor.
        return new Extractor[] {
            new FormatExtractor()
        };
    }

    @Override
    public Object createComponent(ComponentContainer t)
    {
        Set dependencies = t.getAll(Qualified.of(NotifierEntry.class));
        Notifier instance = Notifier.instance;
        // Double-checked locking. The shared instance is read again under the class lock, so
        // concurrent callers never create two.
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
        return new NotifierComponent(dependencies, instance);
    }

    public ServiceAdapter(int i)
    {
        typeIndex = i;
    }
}
