package app.thread2;

import android.os.Looper;

public final class ThreadUtils {
  /**
   * A thread without a looper gets null here, so it returns false.
   */
  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
