// Stand-in for the Flutter embedding's EventChannel.StreamHandler.
package messaging;

public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel();
}
