// Stand-in for androidx's MenuPresenter.Callback.
package support;

import session.Session;

public interface Callback {
    boolean onOpenSubMenu(Session session);

    void onCloseMenu(Session session, boolean allMenusAreClosing);
}
