// Stand-in for androidx's CascadingMenuPopup: the menus it shows and its handler.
package session;

import android.os.Handler;

import java.util.List;

public class CascadingMenuPopup {
    public final Handler handler;
    public final List showingMenus;

    public CascadingMenuPopup(Handler handler, List showingMenus) {
        this.handler = handler;
        this.showingMenus = showingMenus;
    }
}
