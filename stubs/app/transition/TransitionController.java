// Stand-in for androidx fragment's SpecialEffectsController: keeps the operations whose effects it has completed.
package app.transition;

import java.util.ArrayList;
import java.util.List;

public class TransitionController {
    public final List<TransitionOperation> completed = new ArrayList<>();

    public void complete(TransitionOperation operation) {
        completed.add(operation);
    }
}
