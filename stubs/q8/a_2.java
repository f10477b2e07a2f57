// Stand-in for the Flutter embedding's FlutterPluginBinding: the application context, messenger and assets.
package q8;

import android.content.Context;

import engine.AssetLookup;

import messenger.BinaryMessenger;

public final class a_2 {
    public final Context a;
    public final BinaryMessenger c;
    public final AssetLookup assets;

    public a_2(Context a, BinaryMessenger c, AssetLookup assets) {
        this.a = a;
        this.c = c;
        this.assets = assets;
    }
}
