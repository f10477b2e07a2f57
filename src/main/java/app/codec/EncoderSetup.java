/*
 * Holds an AudioSink together with the MediaFormat and RecordingConfig it was set up with, and
 * compares, hashes and prints all three as one value. The equals and hashCode methods call methods
 * on every field directly, so all three must be non-null or they throw NullPointerException.
 */
package app.codec;

import android.media.MediaFormat;

import model.RecordingConfig;

import sink.AudioSink;

public final class EncoderSetup {
    public final MediaFormat mediaFormat;
    public final RecordingConfig config;
    public final AudioSink encoder;

    public EncoderSetup(AudioSink encoder, MediaFormat mediaFormat, RecordingConfig config) {
        this.encoder = encoder;
        this.mediaFormat = mediaFormat;
        this.config = config;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof EncoderSetup) {
                EncoderSetup encoderSetup = (EncoderSetup) obj;
                // The fields are compared in order encoder, format, config, and the first mismatch
                // ends the check.
                if (!this.encoder.equals(encoderSetup.encoder) || !this.mediaFormat.equals(encoderSetup.mediaFormat) || !this.config.equals(encoderSetup.config)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // With field hashes encoder 1, format 2 and config 3, the sum is (1*31 + 2)*31 + 3 = 1026.
        return this.config.hashCode() + ((this.mediaFormat.hashCode() + (this.encoder.hashCode() * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "EncoderSetup(encoder=" + this.encoder + ", mediaFormat=" + this.mediaFormat + ", config=" + this.config + ')';
    }
}
