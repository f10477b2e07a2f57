/*
 * Ends a recorder's event stream on the Dart side. When no sink is set, because nothing listens,
 * the call does nothing and no end is sent later.
 */
package notifier;

import messaging.EventSink;

import notification.NotificationParams;

/**
 * Tells the Dart side's listener of a recorder's stream that the stream has ended.
 */
public final class Notifier {
    public final NotificationParams stream;

    public Notifier(NotificationParams stream) {
        this.stream = stream;
    }

    public void endOfStream() {
        EventSink sink = (EventSink) stream.data;
        if (sink != null) {
            sink.endOfStream();
        }
    }
}
