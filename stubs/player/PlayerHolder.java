// Stand-in for the media player engine's renderer-side link to the player it reports to.
package player;

public final class PlayerHolder {
    public final Player player;

    public PlayerHolder(Player player) {
        this.player = player;
    }
}
