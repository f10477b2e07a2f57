// Stand-in for the encoders library's source of random numbers.
package random;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    public RandomSource(Random random) {
        this.random = random;
    }

    public Random getRandom() {
        return random;
    }
}
