/*
 * Answers whether RECORD_AUDIO is granted. A granted permission answers true at once, and with no
 * activity the answer is false. Otherwise the result joins a pending list, and only the first
 * pending result sends the system request. The activity's answer for REQUEST_CODE then gives every
 * pending result the same grant and empties the list.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import channel.MethodResult;

import embedding.FlutterActivity;
import embedding.RequestPermissionsResultListener;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import recorder.SuccessCallbackRef;

/**
 * Answers whether the app may record audio, asking the activity when it may not yet.
 */
public final class PermissionManager implements RequestPermissionsResultListener {
    private static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    private static final int REQUEST_CODE = 1001;

    public final Object context;
    public final Object pendingResults = new ArrayList();
    public FlutterActivity activity;

    public PermissionManager(Context context) {
        this.context = context;
    }

    // Requests wait for one answer of the activity; without an activity, the answer is the current grant.
    public void hasPermission(MethodResult result) {
        if (ContextCompat.checkSelfPermission((Context) context, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            result.success(true);
            return;
        }
        if (activity == null) {
            result.success(false);
            return;
        }
        ArrayList pending = (ArrayList) pendingResults;
        pending.add(new SuccessCallbackRef(result));
        // If the list already held results, a request is out already, so later calls wait for the
        // same answer instead of asking again.
        if (pending.size() == 1) {
            activity.requestPermissions(new String[]{RECORD_AUDIO}, REQUEST_CODE);
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            // Other request codes belong to other listeners, and returning false leaves them to
            // handle it.
            return false;
        }
        // An empty grantResults, which Android sends when the request is interrupted, counts as
        // denied.
        Boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        ArrayList pending = (ArrayList) pendingResults;
        // The list is copied and cleared before any result is answered. A callback that asks again
        // therefore starts a fresh request rather than joining the loop in progress.
        Iterable waiting = CollectionsKt.toList(pending);
        pending.clear();
        for (SuccessCallbackRef callback : (Iterable<SuccessCallbackRef>) waiting) {
            callback.delegate.success(granted);
        }
        return true;
    }
}
