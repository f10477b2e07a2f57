// Stand-in for androidx's MenuBuilder: a menu that can be closed.
package session;

public class Session {
    public boolean closed;

    public Session getRoot() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
