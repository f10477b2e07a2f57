/*
 * A checked exception that carries only a message.
 */
package app.recording;

public final class RecordingException extends Exception {
    public RecordingException(String message) {
        super(message);
    }
}
