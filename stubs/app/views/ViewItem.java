// Stand-in for the view library's bound item: its position and its snapshot, if any.
package app.views;

public class ViewItem {
    private final int position;
    private final ViewSnapshot snapshot;

    public ViewItem(int position, ViewSnapshot snapshot) {
        this.position = position;
        this.snapshot = snapshot;
    }

    public ViewSnapshot snapshot() {
        return snapshot;
    }

    public int position() {
        return position;
    }
}
