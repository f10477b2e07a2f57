// Stand-in for the event transport's standard backend: decorating adds the device's SDK level to the metadata.
package app.backends.standard;

import android.os.Build;

import app.backends.Backend;
import app.transport.TransportEvent;

import java.util.HashMap;
import java.util.Map;

public final class StandardBackend implements Backend {
    public TransportEvent decorate(TransportEvent event) {
        Map<String, String> metadata = new HashMap<>(event.metadata);
        // Only the SDK level; the real backend adds more.
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        return new TransportEvent(event.payload, metadata);
    }
}
