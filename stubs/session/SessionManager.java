// Stand-in for androidx's CascadingMenuPopup: the menus it shows and its handler.
package session;

import android.os.Handler;

import java.util.List;

public class SessionManager {
    public final Handler handler;
    public final List entries;

    public SessionManager(Handler handler, List entries) {
        this.handler = handler;
        this.entries = entries;
    }
}
