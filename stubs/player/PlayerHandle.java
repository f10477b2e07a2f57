// Stand-in for the media player engine's player interface, as the app holds a player.
package player;

public interface PlayerHandle {
}
