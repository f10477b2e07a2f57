// Stand-in for the Flutter embedding's RenderSurface: a renderer attached and detached.
package embedding;

import io.flutter.embedding.engine.renderer.k_2;

public interface RendererHost {
    void attach(k_2 renderer);

    void detach();
}
