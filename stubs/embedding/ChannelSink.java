// Stand-in for the Flutter embedding's view that a renderer draws into.
package embedding;

import io.flutter.embedding.engine.renderer.k_2;

public class ChannelSink {
    public k_2 renderer;
}
