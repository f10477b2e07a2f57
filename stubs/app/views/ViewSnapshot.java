// Stand-in for the view library's saved snapshot of an item's view.
package app.views;

public class ViewSnapshot {
}
