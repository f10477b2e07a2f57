// Stand-in for the Flutter engine's DartCallback: the assets, the bundle path and the callback to run.
package app.messaging;

import android.content.res.AssetManager;

import io.flutter.view.FlutterCallbackInformation;

public final class EntrypointArgs {
    public final AssetManager assets;
    public final String bundlePath;
    public final FlutterCallbackInformation callback;

    public EntrypointArgs(AssetManager assets, String bundlePath, FlutterCallbackInformation callback, int unused) {
        this.assets = assets;
        this.bundlePath = bundlePath;
        this.callback = callback;
    }
}
