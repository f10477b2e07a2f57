// Stand-in for the push SDK's metadata: the installed push service's version, and an app's sender id.
package app.push;

import android.content.Context;
import android.content.pm.PackageManager;

import app.core.AppInstance;

public final class AppMetadata {
    private final Context context;

    public AppMetadata(Context context) {
        this.context = context;
    }

    public int getServiceVersion() {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String senderIdOf(AppInstance app) {
        return app.senderId;
    }
}
