/*
 * Wraps a release action as an AutoCloseable so that a held resource can be let go through close.
 */
package app.resources;

/**
 * A resource held while a capture runs; closing it lets it go.
 */
public final class ManagedResource implements AutoCloseable {
    private final Runnable release;

    public ManagedResource(Runnable release) {
        this.release = release;
    }

    @Override
    public void close() {
        // Every call to close runs the release action again.
        release.run();
    }
}
