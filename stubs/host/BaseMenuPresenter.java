// Stand-in for androidx's menu presenter: its current menu and the callback it reports to.
package host;

import session.Session;

import support.Callback;

public class BaseMenuPresenter {
    public Session menu;
    public Callback callback;
}
