// Stand-in for the Flutter embedding's BasicMessageChannel.Reply.
package messaging;

public interface Reply {
    void send(Object reply);
}
