// Stand-in for the media player engine's audio track release listener.
package app.audio;

public interface AudioReleaseCallback {
    void onReleased();
}
