/*
 * Base for random sources: subclasses supply nextBits and nextInt, and the base derives floats and
 * ranged ints from them. Default forwards every call to a platform-chosen source. It serializes as
 * a proxy that resolves back to Default.
 */
package util.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RandomSource {

  public static final DefaultRandomSource Default = new DefaultRandomSource((DefaultConstructorMarker) null);

  public static final RandomSource defaultImpl = hn.PlatformImplementations.INSTANCE.defaultPlatformRandom();

  public abstract int nextBits(int bitCount);

  public float nextFloat() {
    // 24 random bits divided by 2^24 give a float in [0, 1) in steps of 1/16777216. For example,
    // bits 8388608 give 0.5.
    return (float) this.nextBits(24) / (1 << 24);
  }

  public abstract int nextInt();

  public int nextIntBetween(int from, int until) {
    RandomBits.checkRangeBounds(from, until);
    int n = until - from;
    int rv;
    // With from below until, a non-positive n means the span overflowed int. The loop then draws
    // full ints until one falls inside [from, until).
    if (n <= 0 && n != Integer.MIN_VALUE) {
      do
        rv = nextInt();
      while (from > rv || until <= rv);

      return rv;
    } else {
      int bits;
      // (-n & n) == n holds for powers of two; for example n = 8 gives 8. Such a range takes
      // random bits directly, with no rejection.
      if ((-n & n) == n) {
        bits = this.nextBits(RandomBits.fastLog2(n));
      } else {
        int bits2;
        do {
          // bits2 is a nonnegative 31-bit value. A draw in the last partial block of n makes bits2
          // - bits + n - 1 overflow, and is rejected so that every remainder is equally likely.
          bits2 = this.nextInt() >>> 1;
          bits = bits2 % n;
        } while (bits2 - bits + (n - 1) < 0);
      }
      return from + bits;
    }
  }

  public static final class DefaultRandomSource extends RandomSource implements Serializable {
    public DefaultRandomSource() {
    }

    public DefaultRandomSource(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    /**
     * Together with readResolve, this makes any deserialized Default the same shared instance.
     */
    private final Object writeReplace() {
      return SerializationProxy.INSTANCE;
    }

    @Override
    public int nextBits(int bitCount) {
      return RandomSource.defaultImpl.nextBits(bitCount);
    }

    @Override
    public float nextFloat() {
      return RandomSource.defaultImpl.nextFloat();
    }

    @Override
    public int nextInt() {
      return RandomSource.defaultImpl.nextInt();
    }

    @Override
    public int nextIntBetween(int from, int until) {
      return RandomSource.defaultImpl.nextIntBetween(from, until);
    }

    public static final class SerializationProxy implements Serializable {
      private static final long serialVersionUID = 0L;

      public static final SerializationProxy INSTANCE = new SerializationProxy();

      private final Object readResolve() {
        return RandomSource.Default;
      }
    }
  }
}
