package hn;

import util.random.RandomSource;
import util.random.ThreadLocalRandomSource;

/**
 * The platform's source of default randomness: defaultPlatformRandom() gives the RandomSource that
 * RandomSource.Default hands every call to (a java.util.Random per thread).
 */
public class PlatformImplementations {
    public static final PlatformImplementations INSTANCE = new PlatformImplementations();

    public RandomSource defaultPlatformRandom() {
        return new ThreadLocalRandomSource();
    }
}
