// Stand-in for the push SDK's client of the push service: its metadata, installations, RPC client and proxy.
package app.messaging;

import android.os.Bundle;

import app.installations.DefaultInstallationProvider;
import app.push.AppMetadata;
import app.push.SharedHandler;

import java.util.function.Function;

public final class MessagingClient {
    public final Object metadata;
    public final Object installations;
    public final Object rpcHandler;
    // Played by the caller: a request in, the answer out; null when the service offers no proxy.
    public final Function<Bundle, Bundle> proxy;

    public MessagingClient(AppMetadata metadata, DefaultInstallationProvider installations, SharedHandler rpcHandler, Function<Bundle, Bundle> proxy) {
        this.metadata = metadata;
        this.installations = installations;
        this.rpcHandler = rpcHandler;
        this.proxy = proxy;
    }

    public boolean isProxyAvailable() {
        return proxy != null;
    }
}
