// Stand-in for the Kotlin runtime's NoWhenBranchMatchedException.
package errors;

public class UnexpectedStateException extends RuntimeException {
    public UnexpectedStateException() {
    }

    public UnexpectedStateException(String message) {
        super(message);
    }
}
