// Stand-in for androidx's MenuItemHoverListener.
package session;

import android.view.MenuItem;

public interface SessionListener {
    void cancelScheduled(Session session, MenuItem item);

    void scheduleNext(Session session, SessionState item);
}
