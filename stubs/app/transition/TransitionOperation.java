// Stand-in for androidx fragment's animation info: one special effect of an operation, whose owner holds the controller.
package app.transition;

public class TransitionOperation {
    public final TransitionHost owner;

    public TransitionOperation(TransitionHost owner) {
        this.owner = owner;
    }
}
