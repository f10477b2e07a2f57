/*
 * A checked exception with only a message. It shares its simple name with
 * android.os.DeadObjectException, so the import decides which one is meant.
 */
package app.recording;

public final class DeadObjectException extends Exception {
    public DeadObjectException(String message) {
        super(message);
    }
}
