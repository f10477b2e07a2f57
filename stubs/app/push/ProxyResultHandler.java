// Stand-in for the push SDK's proxy answer check (kind 0): an answer holding "error" fails with it.
package app.push;

import android.os.Bundle;

import app.messaging.MessagingClient;
import app.tasks.Continuation;
import app.tasks.PendingTask;

import java.io.IOException;

public final class ProxyResultHandler implements Continuation {
    public ProxyResultHandler(MessagingClient client, int kind) {
    }

    @Override
    public Object then(PendingTask task) throws Exception {
        String error = ((Bundle) task.getResult()).getString("error");
        if (error != null) {
            throw new IOException(error);
        }
        return null;
    }
}
