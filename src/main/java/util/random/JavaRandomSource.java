/*
 * Adapts a java.util.Random, which subclasses supply through getRandom, to RandomSource. nextBits
 * keeps the top bitCount bits of one nextInt.
 */
package util.random;

import java.util.Random;

public abstract class JavaRandomSource extends RandomSource {
    public abstract Random getRandom();

    @Override
    public int nextBits(int bitCount) {
        return RandomBits.takeUpperBits(getRandom().nextInt(), bitCount);
    }

    @Override
    public float nextFloat() {
        return getRandom().nextFloat();
    }

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
