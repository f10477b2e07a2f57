// Stand-in for androidx fragment's operation as its effects see it: the special effects controller running it.
package app.transition;

public class TransitionHost {
    public final Object controller;

    public TransitionHost(Object controller) {
        this.controller = controller;
    }
}
