// Stand-in for the task library's cancel listener.
package tasks;

public interface CancelListener {
    void onCanceled();
}
