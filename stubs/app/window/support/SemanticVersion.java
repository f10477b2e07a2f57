// Stand-in for androidx.window's Version: major.minor.patch, ordered by its packed value.
package app.window.support;

import app.window.WindowExtensionCheck;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.math.BigInteger;

/**
 * Unlike androidx.window's Version, equals here is identity, not a comparison of major, minor and
 * patch.
 */
public final class SemanticVersion implements Comparable<SemanticVersion> {
    public final int major;
    public final int minor;
    public final int patch;
    // packed on first comparison, as the library's lazy value does
    private final Lazy packed = LazyKt.lazy(new WindowExtensionCheck(1, this));

    public SemanticVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public int compareTo(SemanticVersion other) {
        return ((BigInteger) packed.getValue()).compareTo((BigInteger) other.packed.getValue());
    }
}
