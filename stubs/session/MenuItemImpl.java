// Stand-in for androidx's MenuItemImpl: an item that opens its submenu when performed.
package session;

public class MenuItemImpl {
    public MenuBuilder performedIn;

    public void perform(MenuBuilder menu) {
        performedIn = menu;
    }
}
