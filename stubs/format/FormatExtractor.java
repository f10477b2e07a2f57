// Stand-in for one of the media player engine's container extractors.
package format;

import extractor.Extractor;

public final class FormatExtractor implements Extractor {
}
