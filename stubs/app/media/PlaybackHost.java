// Stand-in for the media engine's player interface.
package app.media;

public interface PlaybackHost {
}
