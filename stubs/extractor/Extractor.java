// Stand-in for the media player engine's container extractor.
package extractor;

public interface Extractor {
}
