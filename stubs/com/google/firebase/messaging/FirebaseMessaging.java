// Stand-in for the push SDK's entry class: its context, app and client, the token store, the last token told.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppInstance;
import app.messaging.MessagingClient;

public final class FirebaseMessaging {
    public final Context context;
    public final AppInstance app;
    public final MessagingClient client;
    public volatile String token;

    public FirebaseMessaging(Context context, AppInstance app, MessagingClient client) {
        this.context = context;
        this.app = app;
        this.client = client;
    }

    public static Store getStore(Context context) {
        return new Store(context.getSharedPreferences("tokens", Context.MODE_PRIVATE));
    }

    // The store's key part for this app.
    public String getSubtype() {
        // Unlike FirebaseMessaging, which keys the default app by no subtype and other apps by
        // their persistence key, this stub gives the app name.
        return app.name;
    }

    public void setToken(String token, boolean notify) {
        this.token = token;
    }

    // Tokens by app and sender.
    public static final class Store {
        private final SharedPreferences tokens;

        Store(SharedPreferences tokens) {
            this.tokens = tokens;
        }

        public void deleteToken(String subtype, String senderId) {
            tokens.edit().remove(subtype + "|" + senderId).commit();
        }
    }
}
