// Stand-in for a Kotlin lambda of the view library that captured its view state in a reference.
package app.views;

import lang.CallbackHolder;

public class BindingTask {
    public final CallbackHolder target;

    public BindingTask(CallbackHolder target) {
        this.target = target;
    }
}
