// Stand-in for the Flutter embedding's byte-buffer BinaryMessenger.
package messaging;

import common.TaskQueue;

import java.nio.ByteBuffer;

public interface Messenger {
    void setMessageHandler(String channel, MessageHandler handler);

    void setMessageHandler(String channel, MessageHandler handler, TaskQueue taskQueue);

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, MessageReply callback);

    TaskQueue makeTaskQueue(TaskQueueOptions options);
}
