// Stand-in for androidx ContextCompat.checkSelfPermission.
package u8;

import android.content.Context;
import android.os.Process;

public final class l_2 {
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
