// Stand-in for the view library's host view: its manager, a dirty flag, and refresh (counted, in place of a redraw).
package app.views;

public class ViewHost {
    public final ViewManager manager;
    public boolean dirty;
    public int refreshes;

    public ViewHost(ViewManager manager) {
        this.manager = manager;
    }

    public void refresh() {
        refreshes++;
    }
}
