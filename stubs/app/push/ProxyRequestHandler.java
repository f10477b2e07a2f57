// Stand-in for the push SDK's proxy request (kind 0, delete): the request, with the installation's id, goes through the proxy.
package app.push;

import android.os.Bundle;

import app.messaging.MessagingClient;
import app.tasks.Continuation;
import app.tasks.PendingTask;

import java.util.concurrent.ExecutorService;

public final class ProxyRequestHandler implements Continuation {
    private final MessagingClient client;

    public ProxyRequestHandler(MessagingClient client, ExecutorService executor, int kind) {
        this.client = client;
    }

    @Override
    public Object then(PendingTask idTask) throws Exception {
        Bundle request = new Bundle();
        request.putString("delete", "1");
        request.putString("appid", (String) idTask.getResult());
        return client.proxy.apply(request);
    }
}
