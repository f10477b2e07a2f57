// Stand-in for the Flutter engine's DartCallback: it keeps the callback to run.
package app.messaging;

import android.content.res.AssetManager;

import io.flutter.view.FlutterCallbackInformation;

public final class DartCallback {
    public final FlutterCallbackInformation callback;

    public DartCallback(AssetManager assets, String bundlePath, FlutterCallbackInformation callback, int unused) {
        // Drops assets and path; engine keeps them.
        this.callback = callback;
    }
}
