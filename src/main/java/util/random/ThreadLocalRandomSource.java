package util.random;

import java.util.Random;

import nn.p_2;

public final class ThreadLocalRandomSource extends JavaRandomSource {
  /**
   * Each thread gets its own Random, so no instance is shared between threads.
   */
  public final RandomThreadLocal implStorage = new RandomThreadLocal();

  @Override
  public Random getRandom() {
    Object object = this.implStorage.get();
    p_2.f(object, "implStorage.get()");
    return (Random)object;
  }
}
