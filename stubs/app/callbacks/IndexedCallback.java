// Stand-in for the push SDK's RPC response check (kind 24): an answer holding "error" fails with it.
package app.callbacks;

import android.os.Bundle;

import app.tasks.PendingTask;

import java.io.IOException;

public final class IndexedCallback implements app.tasks.SuccessContinuation {
    public IndexedCallback(int kind, Object target) {
    }

    @Override
    public PendingTask then(Object result) {
        String error = ((Bundle) result).getString("error");
        return error == null ? PendingTask.forResult(null) : PendingTask.forException(new IOException(error));
    }
}
