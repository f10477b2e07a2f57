// Stand-in for the push SDK's entry class: context b, app a_3, client d, token store e, last token told i.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppInstance;
import app.messaging.MessagingClient;

public final class FirebaseMessaging {
    public final Context b;
    public final AppInstance a_3;
    public final MessagingClient d;
    public volatile String token;

    public FirebaseMessaging(Context context, AppInstance app, MessagingClient client) {
        this.b = context;
        this.a_3 = app;
        this.d = client;
    }

    public static Store e(Context context) {
        return new Store(context.getSharedPreferences("tokens", Context.MODE_PRIVATE));
    }

    // The store's key part for this app.
    public String f() {
        return a_3.name;
    }

    public void i(String token, boolean notify) {
        this.token = token;
    }

    // Tokens by app and sender.
    public static final class Store {
        private final SharedPreferences tokens;

        Store(SharedPreferences tokens) {
            this.tokens = tokens;
        }

        public void b(String subtype, String senderId) {
            tokens.edit().remove(subtype + "|" + senderId).commit();
        }
    }
}
