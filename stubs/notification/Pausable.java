// Stand-in for a pausable callback of androidx.
package notification;

public interface Pausable {
    void pause();
}
