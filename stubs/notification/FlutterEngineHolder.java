// Stand-in for the Flutter engine: one engine whose messenger has two ends, the plugins' and the Dart side's.
package notification;

import android.content.Context;

import app.messaging.DartCallback;

import channel.MessageHandler;

import messaging.Reply;

import messenger.BinaryMessenger;

public final class FlutterEngineHolder {
    public final BinaryMessenger messenger;

    public FlutterEngineHolder(Context context) {
        BinaryMessenger plugins = new BinaryMessenger();
        BinaryMessenger dart = new BinaryMessenger();
        BinaryMessenger dartEnd = new End(dart, plugins);
        this.messenger = new End(plugins, dart) {
            // The entry point's code runs on the Dart side's end.
            @Override
            public void send(DartCallback entrypoint) {
                entrypoint.callback.dartCode.accept(dartEnd);
            }
        };
    }

    // Handlers set on one end hear what the other end sends.
    private static class End extends BinaryMessenger {
        private final BinaryMessenger own;
        private final BinaryMessenger peer;

        End(BinaryMessenger own, BinaryMessenger peer) {
            this.own = own;
            this.peer = peer;
        }

        @Override
        public void setMessageHandler(String channel, MessageHandler handler) {
            own.setMessageHandler(channel, handler);
        }

        @Override
        public void send(String channel, Object message, Reply callback) {
            peer.send(channel, message, callback);
        }
    }
}
