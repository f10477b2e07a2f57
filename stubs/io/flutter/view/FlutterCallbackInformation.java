// Stand-in for the Flutter engine's callback lookup: a handle the Dart side registered, and the code it runs.
package io.flutter.view;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import messenger.BinaryMessenger;

public final class FlutterCallbackInformation {
    private static final Map<Long, FlutterCallbackInformation> registered = new HashMap<>();

    public final Consumer<BinaryMessenger> dartCode;

    private FlutterCallbackInformation(Consumer<BinaryMessenger> dartCode) {
        this.dartCode = dartCode;
    }

    // What the Dart side's callback handle registration does.
    public static synchronized void register(long handle, Consumer<BinaryMessenger> dartCode) {
        registered.put(handle, new FlutterCallbackInformation(dartCode));
    }

    public static synchronized FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return registered.get(handle);
    }
}
