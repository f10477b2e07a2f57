/*
 * Pairs each encoder choice with the fixed string held in its name field, with no other behaviour.
 */
package recording;

/**
 * The encoders; name is what the Dart side calls each one. The first three are AAC profiles.
 */
public enum AacProfile {
    AacLc("aacLc"),
    AacEld("aacEld"),
    AacHe("aacHe"),
    AmrNb("amrNb"),
    AmrWb("amrWb"),
    Pcm16bits("pcm16bits"),
    Wav("wav");

    public final String name;

    AacProfile(String name) {
        this.name = name;
    }
}
