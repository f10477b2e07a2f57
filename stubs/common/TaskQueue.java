// Stand-in for the Flutter embedding's task queue: the kind of queue that runs a channel's handler.
package common;

public final class TaskQueue {
    public final int kind;

    public TaskQueue(int kind) {
        this.kind = kind;
    }
}
