// Stand-in for the Flutter embedding's FlutterPluginBinding: the application context, messenger and assets.
package embedding;

import android.content.Context;

import engine.FlutterAssets;

import messenger.BinaryMessenger;

public final class FlutterPluginBinding {
    public final Context applicationContext;
    public final BinaryMessenger binaryMessenger;
    public final FlutterAssets assets;

    public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger, FlutterAssets assets) {
        this.applicationContext = applicationContext;
        this.binaryMessenger = binaryMessenger;
        this.assets = assets;
    }
}
