/*
 * A JavaRandomSource whose Random is per-thread, so threads draw from separate generators and
 * never share one Random's state.
 */
package util.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomSource extends JavaRandomSource {
  public final RandomThreadLocal implStorage = new RandomThreadLocal();

  @Override
  public Random getRandom() {
    Object object = this.implStorage.get();
    Intrinsics.checkNotNullExpressionValue(object, "implStorage.get()");
    return (Random)object;
  }
}
