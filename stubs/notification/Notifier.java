// Stand-in for the event library's shared notifier.
package notification;

public final class Notifier {
    public static volatile Notifier instance;

    public Notifier(int kind) {
    }
}
