// Stand-in for the Flutter embedding's view that a renderer draws into.
package embedding;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class ChannelSink {
    public FlutterRenderer renderer;
}
