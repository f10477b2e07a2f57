// Stand-in for a Kotlin lambda of the view library that captured its view state in a reference.
package app.views;

import kotlin.jvm.internal.Ref;

public class BindingTask {
    public final Ref.ObjectRef target;

    public BindingTask(Ref.ObjectRef target) {
        this.target = target;
    }
}
