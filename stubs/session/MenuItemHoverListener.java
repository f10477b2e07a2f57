// Stand-in for androidx's MenuItemHoverListener.
package session;

import android.view.MenuItem;

public interface MenuItemHoverListener {
    void onItemHoverExit(Session session, MenuItem item);

    void onItemHoverEnter(Session session, MenuItemImpl item);
}
