// Stand-in for the Flutter embedding's RenderSurface: a renderer attached and detached.
package embedding;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public interface RenderSurface {
    void attach(FlutterRenderer renderer);

    void detach();
}
