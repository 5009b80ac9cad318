/*
 * Static helpers for split handling. They provide a URL-safe, unpadded Base64 SHA-256 digest, one
 * shared single-thread executor created on first use, and null and state checks that throw with
 * the given message.
 */
package cynenex;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SplitExecutors {

  public static ThreadPoolExecutor executor;

  public static String sha256Base64(byte[] input) {
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      // Returns an empty string instead of throwing when SHA-256 is unavailable.
      return "";
    }
    messageDigest.update(input);
    // A 32-byte digest encodes to 43 characters with no padding and no line breaks.
    return Base64.encodeToString(
        messageDigest.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }

  /**
   * Returns a lazily created executor with an unbounded queue that runs at most one thread at a
   * time; the thread times out after 10 seconds of idling.
   */
  public static synchronized Executor getExecutor() {
    if (executor == null) {
      executor =
          new ThreadPoolExecutor(
              1,
              1,
              10,
              TimeUnit.SECONDS,
              new LinkedBlockingQueue<>(),
              new BackgroundThreadFactory());
      // With core timeout allowed, the single thread ends after 10 idle seconds and a new one is
      // created for the next task.
      executor.allowCoreThreadTimeOut(true);
    }
    return executor;
  }

  public static <T> void checkNotNull(T obj, Object message) {
    if (obj == null) {
      // The message must be a String or null, because any other type fails the cast.
      throw new NullPointerException((String) message);
    }
  }

  public static void checkState(boolean condition, Object message) {
    if (!condition) {
      // String.valueOf accepts any message object, including null.
      throw new IllegalStateException(String.valueOf(message));
    }
  }
}
