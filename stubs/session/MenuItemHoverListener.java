// Stand-in for androidx's MenuItemHoverListener.
package session;

import android.view.MenuItem;

public interface MenuItemHoverListener {
    void onItemHoverExit(MenuBuilder menu, MenuItem item);

    void onItemHoverEnter(MenuBuilder menu, MenuItemImpl item);
}
