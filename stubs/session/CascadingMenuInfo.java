// Stand-in for androidx's CascadingMenuInfo: one menu shown by a cascading popup.
package session;

public class CascadingMenuInfo {
    public final MenuBuilder menu;

    public CascadingMenuInfo(MenuBuilder menu) {
        this.menu = menu;
    }
}
