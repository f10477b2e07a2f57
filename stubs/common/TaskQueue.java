// Stand-in for the Flutter embedding's task queue: a token for the queue that runs a channel's handler.
package common;

public final class TaskQueue {
    public TaskQueue(int kind) {
    }
}
