/*
 * A xorwow generator. Five int words form a shift register, and each step mixes the oldest word
 * with the newest and shifts the rest down. A counter stepped by 362437 is added to each output.
 * The constructor rejects an all-zero register and discards 64 outputs to mix the seed.
 */
package util.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class XorWowRandom extends RandomSource implements Serializable {
  static {
    new Companion(null);
  }

  @Deprecated
  private static final long serialVersionUID = 0L;

  public int x;

  public int y;

  public int z;

  public int w;

  public int v;

  public int addend;

  @Override
  public int nextBits(int bitCount) {
    return RandomBits.takeUpperBits(nextInt(), bitCount);
  }

  @Override
  public int nextInt() {
    int t = this.x;
    t ^= t >>> 2;
    this.x = this.y;
    this.y = this.z;
    this.z = this.w;
    int v0 = this.v;
    this.w = v0;
    t = t ^ t << 1 ^ v0 ^ v0 << 4;
    this.v = t;
    this.addend += 362437;
    return t + this.addend;
  }

  public XorWowRandom(int x, int y, int z, int w, int v, int addend) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
    this.v = v;
    this.addend = addend;
    // From an all-zero register the xorshift part would stay zero forever. addend alone may be
    // zero.
    if (((x | y | z | w | v) != 0)) {
      for (int i = 0; i < 64; i++)
        nextInt();
      return;
    }
    throw new IllegalArgumentException("Initial state must have at least one non-zero element.".toString());
  }

  public XorWowRandom(int seed1, int seed2) {
    // v is the complement of seed1, so x or v is always nonzero and this form never throws.
    this(seed1, seed2, 0, 0, seed1 ^ 0xFFFFFFFF, seed1 << 10 ^ seed2 >>> 4);
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
