// Stand-in for androidx's SubMenuBuilder: a menu opened from an item of its parent.
package session;

public class ManagedSession extends Session {
    public final Session parent;
    public final Object item;

    public ManagedSession(Session parent, Object item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public Session getRoot() {
        return parent.getRoot();
    }
}
