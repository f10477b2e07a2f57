// Stand-in for the Flutter embedding's MethodChannel: a call is one message, its answer one reply
// (a one-element list on success, code, message and details on error, null when not implemented).
package channel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import messenger.BinaryMessenger;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, MethodResult result);
    }

    public static final class MethodCall {
        public final String method;
        public final Object arguments;

        public MethodCall(String method, Object arguments) {
            this.method = method;
            this.arguments = arguments;
        }

        /**
         * Unlike Flutter, which reads JSONObject arguments, this stub throws ClassCastException
         * for them.
         */
        public Object argument(String key) {
            return arguments == null ? null : ((Map) arguments).get(key);
        }
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // A RuntimeException from the handler propagates here, while Flutter's channel catches it
        // and replies with an error.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall((MethodCall) message, new MethodResult() {
                    @Override
                    public void success(Object result) {
                        reply.send(Collections.singletonList(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.send(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.send(null);
                    }
                }));
    }

    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        // Flutter also catches RuntimeExceptions thrown by the callback, while here they
        // propagate.
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback == null) {
                return;
            }
            List envelope = (List) reply;
            if (envelope == null) {
                callback.notImplemented();
            } else if (envelope.size() == 1) {
                callback.success(envelope.get(0));
            } else {
                callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
            }
        });
    }
}
