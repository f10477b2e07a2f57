// Stand-in for the push SDK's app: its name and its sender id.
package app.core;

public final class AppInstance {
    public final String name;
    public final String senderId;

    public AppInstance(String name, String senderId) {
        this.name = name;
        this.senderId = senderId;
    }
}
