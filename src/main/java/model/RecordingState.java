/*
 * The recorder states sent to Dart by StateChangeEvent kind 2. Reordering the constants changes
 * the numbers Dart receives.
 */
package model;

/**
 * The ordinal is what the state events carry: 0 paused, 1 recording, 2 stopped.
 */
public enum RecordingState {
    PAUSE,
    RECORD,
    STOP
}
