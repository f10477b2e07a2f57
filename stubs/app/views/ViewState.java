// Stand-in for the view library's bound state: its host and the label shown.
package app.views;

public class ViewState {
    public final ViewHost host;
    public String label;

    public ViewState(ViewHost host) {
        this.host = host;
    }
}
