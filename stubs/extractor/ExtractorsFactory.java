// Stand-in for the media player engine's extractors factory.
package extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
