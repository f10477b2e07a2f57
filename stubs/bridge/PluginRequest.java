// Stand-in for the Flutter loader: the settings it loaded the app with.
package bridge;

import executor.PluginPayload;

public final class PluginRequest {
    public final PluginPayload settings;

    public PluginRequest(PluginPayload settings) {
        this.settings = settings;
    }
}
