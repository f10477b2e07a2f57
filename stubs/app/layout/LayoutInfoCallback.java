// Stand-in for the window library's layout-info consumer, (WindowLayoutInfo) -> Unit.
package app.layout;

public interface LayoutInfoCallback {
    void onLayoutInfo(Object info);
}
