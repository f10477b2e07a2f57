// Stand-in for the Flutter loader's settings: the app bundle path.
package executor;

public final class PluginPayload {
    public final Object appBundlePath;

    public PluginPayload(String appBundlePath) {
        this.appBundlePath = appBundlePath;
    }
}
