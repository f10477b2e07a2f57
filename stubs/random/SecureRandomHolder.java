// Stand-in for the encoders library's shared secure random source.
package random;

import java.security.SecureRandom;

public final class SecureRandomHolder {
    public static RandomSource random = new RandomSource(new SecureRandom());
}
