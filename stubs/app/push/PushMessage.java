// Stand-in for the push SDK's message: its data in a Bundle.
package app.push;

import android.os.Bundle;
import android.os.Parcel;

import notification.NotificationParams;

public final class PushMessage {
    public final Bundle bundle;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    // Reads back what writeToParcel wrote.
    public PushMessage(Parcel in) {
        this(in.readBundle(PushMessage.class.getClassLoader()));
    }

    public String getMessageId() {
        // No fallback key, unlike the real one.
        return bundle.getString("google.message_id");
    }

    // A message carries a notification when its notification flag is set.
    public NotificationParams getNotification() {
        // New each call; the real one caches it.
        return NotificationParams.isEnabledFlag(bundle) ? new NotificationParams(bundle) : null;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(bundle);
    }
}
