// Stand-in for androidx fragment's SpecialEffectsController.Operation: its fragment's view and the state it leaves it in.
package ui;

import android.view.View;

public class ViewOperation {
    public final Target target;
    // 2 visible, 3 gone, 4 invisible, as ViewVisibilityState numbers them
    public final int finalState;

    public ViewOperation(View view, int finalState) {
        this.target = new Target(view);
        this.finalState = finalState;
    }

    /** The fragment the operation runs on. */
    public static final class Target {
        public final View view;

        Target(View view) {
            this.view = view;
        }
    }
}
