// Stand-in for an entry registered with the event library's notifier.
package notification;

public class NotifierEntry {
}
