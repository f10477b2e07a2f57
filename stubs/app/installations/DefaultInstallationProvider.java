// Stand-in for the installations SDK: this installation's id, made once.
package app.installations;

import app.tasks.PendingTask;

import java.util.UUID;

public final class DefaultInstallationProvider {
    /**
     * Fresh per instance; never persisted.
     */
    private final String id = UUID.randomUUID().toString();

    public PendingTask fetchId() {
        return PendingTask.forResult(id);
    }
}
