// Stand-in for the media player engine's timeout exception, the cause of a release that timed out.
package errors;

public class PlayerTimeoutException extends RuntimeException {
    public PlayerTimeoutException(String message) {
        super(message);
    }
}
