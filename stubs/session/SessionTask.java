// Stand-in for androidx's cascading popup hover task: closes the menu shown after the hovered one, then performs the item.
package session;

public class SessionTask implements Runnable {
    private final SessionEntry next;
    private final SessionState item;
    private final Session session;

    public SessionTask(Object owner, SessionEntry next, SessionState item, Session session) {
        this.next = next;
        this.item = item;
        this.session = session;
    }

    @Override
    public void run() {
        if (next != null) {
            next.session.close(false);
        }
        if (item != null) {
            item.perform(session);
        }
    }
}
