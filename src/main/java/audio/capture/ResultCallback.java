/*
 * Answers a start through the channel's result. When there is no error, complete reports success
 * with null; otherwise it hands the error to AudioSession.fail.
 */
package audio.capture;

import recorder.AudioSession;

/**
 * Kind 7 answers a recorder's start call once the capture has started, or failed to.
 */
public final class ResultCallback {
    public final Object callback;

    public ResultCallback(int kind, Object callback, Object owner) {
        this.callback = callback;
    }

    public void complete(Exception error) {
        // The stored callback must be an app.background.ResultCallback, or this cast throws.
        app.background.ResultCallback result = (app.background.ResultCallback) callback;
        if (error == null) {
            result.success(null);
        } else {
            AudioSession.fail(result, error);
        }
    }
}
