// Stand-in for the media engine's period id.
package app.media.source;

public final class PeriodId {
    public final Object uid;

    public PeriodId(Object uid) {
        this.uid = uid;
    }
}
