package hn;

import util.random.RandomSource;
import util.random.ThreadLocalRandomSource;

/**
 * The platform's source of default randomness: b() gives the RandomSource that
 * RandomSource.Default hands every call to (a java.util.Random per thread).
 */
public class b {
    public static final b a = new b();

    public RandomSource b() {
        return new ThreadLocalRandomSource();
    }
}
