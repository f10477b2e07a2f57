// Stand-in for the Flutter embedding's FlutterPluginBinding: the application context, messenger and assets.
package embedding;

import android.content.Context;

import engine.AssetLookup;

import messenger.BinaryMessenger;

public final class FlutterPluginBinding {
    public final Context applicationContext;
    public final BinaryMessenger binaryMessenger;
    public final AssetLookup assets;

    public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger, AssetLookup assets) {
        this.applicationContext = applicationContext;
        this.binaryMessenger = binaryMessenger;
        this.assets = assets;
    }
}
