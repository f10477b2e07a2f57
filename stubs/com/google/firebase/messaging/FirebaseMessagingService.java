// Stand-in for the push SDK's service: an intent carrying a message reaches onMessageReceived.
package com.google.firebase.messaging;

import android.content.Intent;

import app.push.PushMessage;

public class FirebaseMessagingService {
    public void handleIntent(Intent intent) {
        // Every intent becomes a message here; the SDK's service also routes new-token intents to
        // onNewToken.
        onMessageReceived(new PushMessage(intent.getExtras()));
    }

    public void onMessageReceived(PushMessage message) {
    }
}
