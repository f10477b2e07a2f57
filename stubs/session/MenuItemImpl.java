// Stand-in for androidx's MenuItemImpl: an item that opens its submenu when performed.
package session;

public class MenuItemImpl {
    public Session performedIn;

    public void perform(Session session) {
        performedIn = session;
    }
}
