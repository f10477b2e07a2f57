// Stand-in for the Flutter engine's Dart messenger: byte-buffer messages to the handler set for a channel.
package dispatch;

import common.TaskQueue;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import messaging.MessageHandler;
import messaging.MessageReply;
import messaging.TaskQueueOptions;

public class MessageDispatcher {
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    /**
     * taskQueue is ignored here; Flutter's DartMessenger runs the handler on that queue rather
     * than straight away.
     */
    public void setMessageHandler(String channel, MessageHandler handler, TaskQueue taskQueue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, ByteBuffer message, MessageReply callback) {
        MessageReply reply = callback != null ? callback : ignored -> { };
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    public TaskQueue makeTaskQueue(TaskQueueOptions options) {
        return new TaskQueue(0);
    }
}
