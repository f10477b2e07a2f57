// Stand-in for the Flutter embedding's activity binding: the activity and its permission-result listeners.
package m;

import android.app.Activity;

import embedding.ActivityPluginBinding;
import embedding.PermissionResultListener;

import java.util.ArrayList;
import java.util.HashSet;

public final class o2_2 implements ActivityPluginBinding {
    public final Activity n;
    public final HashSet p = new HashSet();

    public o2_2(Activity activity) {
        this.n = activity;
    }

    public final void b(PermissionResultListener listener) {
        p.add(listener);
    }

    // What the engine does when its activity receives a permission result.
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (Object listener : new ArrayList(p)) {
            handled |= ((PermissionResultListener) listener).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }
}
