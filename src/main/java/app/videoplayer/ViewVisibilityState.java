/*
 * Holds a ViewOperation, or any state object, for a subclass that supplies a player and a view.
 * isCompatibleVisibility maps the operation's target view to a numeric state and compares it with
 * the operation's finalState. The two states are compatible unless they differ and one of them is
 * the visible state 2. Subclasses implement createPlayer and createView.
 */
package app.videoplayer;

import android.content.Context;
import android.view.View;

import java.util.Objects;

import media.EnginePlayer;
import messaging.Strings;
import ui.ViewOperation;
import util.Errors;
import views.PlayerView;

public abstract class ViewVisibilityState
{
    /**
     * Typed as Object, but isCompatibleVisibility casts it to ViewOperation, so an instance built
     * with another type throws when that method is called.
     */
    public final Object state;

    public ViewVisibilityState(ViewOperation holder)
    {
        // A null holder is rejected here, while the Object constructor accepts null.
        Objects.requireNonNull(holder);
        state = holder;
    }

    public ViewVisibilityState(Object state)
    {
        this.state = state;
    }

    public boolean isCompatibleVisibility()
    {
        // 0: no view, 2: visible, 3: gone, 4: invisible or fully transparent
        int viewState = 0;
        ViewOperation holder = (ViewOperation)state;
        View view = holder.target.view;
        if (view != null)
        {
            // A view that is VISIBLE but has alpha 0 counts as state 4, the same as INVISIBLE.
            if (view.getAlpha() == 0.0F && view.getVisibility() == View.VISIBLE)
            {
                viewState = 4;
            } else
            {
                switch (view.getVisibility())
                {
                case View.VISIBLE:
                    viewState = 2;
                    break;

                case View.GONE:
                    viewState = 3;
                    break;

                case View.INVISIBLE:
                    viewState = 4;
                    break;

                default:
                    // An unrecognised visibility value reports the failure through Errors.fail and
                    // returns false, so it is never treated as compatible.
                    Errors.fail(Strings.concat("Unknown visibility ", view.getVisibility()));
                    return false;
                }
            }
        }
        int finalState = holder.finalState;
        // Example: view gone (3) and final 4 gives true because neither is 2; view visible (2) and
        // final 4 gives false; equal states always give true.
        if (viewState != finalState && (viewState == 2 || finalState == 2))
        {
            return false;
        }
        return true;
    }

    public abstract EnginePlayer createPlayer();

    public abstract PlayerView createView(Context context);
}
