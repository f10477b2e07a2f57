// Stand-in for androidx's CascadingMenuInfo: one menu shown by a cascading popup.
package session;

public class CascadingMenuInfo {
    public final Session menu;

    public CascadingMenuInfo(Session menu) {
        this.menu = menu;
    }
}
