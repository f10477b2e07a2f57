// Stand-in for androidx's MenuBuilder: a menu that can be closed.
package session;

public class MenuBuilder {
    public boolean closed;

    public MenuBuilder getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        // Closing notifies no presenters here, unlike androidx.
        closed = true;
    }
}
