// Stand-in for the Flutter embedding's activity binding: the activity and its permission-result listeners.
package embedding;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;

public final class FlutterEngineActivityPluginBinding implements ActivityPluginBinding {
    public final Activity activity;
    public final HashSet onRequestPermissionsResultListeners = new HashSet();

    public FlutterEngineActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public final void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
        onRequestPermissionsResultListeners.add(listener);
    }

    // What the engine does when its activity receives a permission result.
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (Object listener : new ArrayList(onRequestPermissionsResultListeners)) {
            handled |= ((RequestPermissionsResultListener) listener).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }
}
