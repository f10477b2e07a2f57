// Stand-in for the event library's notifier component: the registered entries and the shared notifier.
package notification;

import java.util.Set;

public final class NotifierComponent {
    public final Set entries;
    public final Notifier notifier;

    public NotifierComponent(Set entries, Notifier notifier) {
        this.entries = entries;
        this.notifier = notifier;
    }
}
