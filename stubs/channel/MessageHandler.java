// Stand-in for the Flutter embedding's BasicMessageChannel.MessageHandler.
package channel;

import messaging.Reply;

public interface MessageHandler {
    void handleMessage(Object message, Reply reply);
}
