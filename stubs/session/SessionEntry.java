// Stand-in for androidx's CascadingMenuInfo: one menu shown by a cascading popup.
package session;

public class SessionEntry {
    public final Session session;

    public SessionEntry(Session session) {
        this.session = session;
    }
}
