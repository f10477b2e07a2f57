/*
 * Contract for a PCM consumer, used in this order: start once, then write or onIdle any number of
 * times, then finish once.
 */
package sink;

/**
 * Takes a capture's 16-bit PCM and writes it out, encoded or as it is.
 */
public interface AudioSink {
    /**
     * Opens the output; may throw before anything is written.
     */
    void start() throws Exception;

    /**
     * Bytes are 16-bit PCM frames; failures surface as unchecked exceptions, since the signature
     * throws none.
     */
    void write(byte[] pcm);

    // Nothing new was captured; work already handed in may go on.
    void onIdle();

    // Ends the output; returns what failed, if anything.
    Exception finish();
}
