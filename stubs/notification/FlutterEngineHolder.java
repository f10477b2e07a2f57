// Stand-in for the Flutter engine: one engine with its own messenger.
package notification;

import android.content.Context;

import messenger.BinaryMessenger;

public final class FlutterEngineHolder {
    public final Context context;
    public final BinaryMessenger messenger = new BinaryMessenger();

    public FlutterEngineHolder(Context context) {
        this.context = context;
    }
}
