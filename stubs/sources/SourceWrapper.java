// Stand-in for the media player engine's wrapping media source.
package sources;

import events.EventSource;

public final class SourceWrapper {
    public final EventSource source;

    public SourceWrapper(EventSource source) {
        this.source = source;
    }
}
