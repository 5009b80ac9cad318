/*
 * Logging helpers that act only while DebugConfig reports debug logging enabled; logError writes
 * at error level under the tag prefixed with "Mediator".
 */
package app.util3;

import android.util.Log;

import app.config2.DebugConfig;

public class MediatorLog {

  public static void logLong(final String tag, final String msg) {
    if (DebugConfig.isDebugLogEnabled()) {
      int maxLogSize = 4000;
      for (int i = 0; i < msg.length(); i += maxLogSize) {
        int end = msg.length() <= i + maxLogSize ? msg.length() : i + maxLogSize;
        msg.substring(i, end);
      }
    }
  }

  public static void logError(final String tag, final String msg) {
    if (DebugConfig.isDebugLogEnabled()) {
      Log.e("Mediator" + tag, msg);
    }
  }
}
