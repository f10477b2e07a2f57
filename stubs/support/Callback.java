// Stand-in for androidx's MenuPresenter.Callback.
package support;

import session.Session;

public interface Callback {
    boolean onOpenChild(Session session);

    void onClosed(Session session, boolean allMenusAreClosing);
}
