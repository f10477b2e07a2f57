// Stand-in for the media player engine's player interface, which its player implements.
package player;

public interface PlayerHandle {
}
