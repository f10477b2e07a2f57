// Stand-in for the media player engine's media item: the URI it plays.
package media;

public final class SourceInfo {
    public final String uri;

    public SourceInfo(String uri) {
        this.uri = uri;
    }
}
