// Stand-in for the media player engine's player view.
package views;

public class PlayerView {
}
