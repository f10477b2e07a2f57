// Stand-in for the Flutter loader: the settings it loaded the app with.
package bridge;

import executor.PluginPayload;

public final class PluginRequest {
    public final PluginPayload payload;

    public PluginRequest(PluginPayload payload) {
        this.payload = payload;
    }
}
