/*
 * Attaches the plugin's message handlers to its six channels, or removes them all when the api is
 * null.
 */
package app.videoplayer;

import messenger.BinaryMessenger;

/**
 * Sets the plugin's handlers on their channels, one channel per PluginMessageHandler case.
 */
public final class MessageApiDefaults
{
    public static final MessageApiDefaults INSTANCE = new MessageApiDefaults();

    /**
     * The position of each channel in this array is the case number given to PluginMessageHandler.
     * Reordering the array would send calls to the wrong case.
     */
    private static final String[] CHANNELS = {
        "dev.videoplayer.initialize", "dev.videoplayer.create", "dev.videoplayer.prepare",
        "dev.videoplayer.dispose", "dev.videoplayer.setMixWithOthers", "dev.videoplayer.lookupKeyForAsset"
    };

    // A null api removes the handlers.
    public void setUp(BinaryMessenger messenger, MessageApi api)
    {
        for (int i = 0; i < CHANNELS.length; i++)
        {
            // A null handler clears the channel, so messages sent afterwards find no handler.
            messenger.setMessageHandler(CHANNELS[i], api == null ? null : new PluginMessageHandler(api, i));
        }
    }
}
