// Stand-in for the Flutter embedding's EventChannel: the Dart side listens by sending its event sink, and cancels by sending null.
package channel;

import messaging.EventSink;
import messaging.StreamHandler;

import messenger.BinaryMessenger;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            if (message instanceof EventSink) {
                // Flutter's EventChannel passes the listen call's arguments; this stub always
                // passes null.
                handler.onListen(null, (EventSink) message);
            } else {
                handler.onCancel();
            }
            reply.send(null);
        });
    }
}
