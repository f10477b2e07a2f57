// Stand-in for androidx's menu presenter: its current menu and the callback it reports to.
package host;

import session.MenuBuilder;

import support.Callback;

public class BaseMenuPresenter {
    public MenuBuilder menu;
    public Callback callback;
}
