/*
 * Declares one implicitly static final constant that gives every implementer the shared
 * MessageApiDefaults.INSTANCE.
 */
package app.videoplayer;

public interface MessageApi
{
    final MessageApiDefaults defaultHandler = MessageApiDefaults.INSTANCE;
}
