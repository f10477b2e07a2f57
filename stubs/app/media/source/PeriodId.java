// Stand-in for the media engine's period id.
package app.media.source;

public final class PeriodId {
    /**
     * Drops the uid the real id keeps.
     */
    public PeriodId(Object uid) {
    }
}
