// Stand-in for the Flutter engine's messenger: carries messages between the Dart side and the plugins in this process.
package messenger;

import app.messaging.DartCallback;

import channel.MessageHandler;

import java.util.HashMap;
import java.util.Map;

import messaging.Reply;

public class BinaryMessenger {
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // A message to a channel without a handler is answered with null.
    public void send(String channel, Object message, Reply callback) {
        Reply reply = callback != null ? callback : ignored -> { };
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.send(null);
        } else {
            handler.handleMessage(message, reply);
        }
    }

    // Runs a Dart entry point on this engine; the registered callback plays the Dart code.
    public void send(DartCallback entrypoint) {
        entrypoint.callback.dartCode.accept(this);
    }
}
