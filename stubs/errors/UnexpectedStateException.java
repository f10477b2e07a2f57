// Stand-in for the media player engine's timeout exception, the cause of a release that timed out.
package errors;

public class UnexpectedStateException extends RuntimeException {
    public UnexpectedStateException(String message) {
        super(message);
    }
}
