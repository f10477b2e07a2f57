// Stand-in for androidx's MenuPresenter.Callback.
package support;

import session.MenuBuilder;

public interface Callback {
    boolean onOpenSubMenu(MenuBuilder menu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
}
