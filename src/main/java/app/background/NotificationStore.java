/*
 * Keeps push messages keyed by message id in one lazily created, process-wide store. The map is
 * synchronized, so receivers on different threads can write to it.
 */
package app.background;

import app.push.PushMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The messages that came with a notification, by message id, for the app to find when it is opened from one.
 */
public final class NotificationStore {
    private static NotificationStore instance;

    public final Map<String, PushMessage> messages = Collections.synchronizedMap(new HashMap<>());

    /**
     * The method is synchronized, so concurrent first calls still create only one store.
     */
    public static synchronized NotificationStore getInstance() {
        if (instance == null) {
            instance = new NotificationStore();
        }
        return instance;
    }

    public void store(PushMessage message) {
        // A message with an id that is already stored replaces the earlier one.
        messages.put(message.getMessageId(), message);
    }
}
