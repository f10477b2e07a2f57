// Stand-in for the media player engine's player that a view state creates.
package media;

public class EnginePlayer {
}
