/*
 * Logging helpers under the download_sdk tag, plus two collection helpers: one chunks a list, the
 * other looks up a map key ignoring case.
 */
package app.download;

import app.download4.DownloadSettings;
import app.log.PLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

public final class DownloadUtils {
   public static final void logDebug(String msg) {
      // Verbose messages are logged only while resume is enabled in DownloadSettings.
      if (DownloadSettings.instance.isResumeEnabled()) {
         PLog.verbose("download_sdk", msg);
      }

   }

   public static final void logInfo(String msg) {
      PLog.debug("download_sdk", msg);
   }

   /**
    * Default-argument bridge: bit 2 of mask means the throwable was omitted, so null is logged.
    * handler is ignored.
    */
   public static void logError$default(String msg, Throwable t, int mask, Object handler) {
      if ((mask & 2) != 0) {
         t = null;
      }

      logError(msg, t);
   }

   public static final void logError(String msg, Throwable t) {
      PLog.warnThrowable("download_sdk", msg, t);
   }

   // Splits the list into chunks of splitSize; the last chunk holds the remainder.
   public static final <T> List<List<T>> split(List<? extends T> items, int splitSize) {
      List resultList = new ArrayList();
      // An empty input or a non-positive size yields an empty result.
      if (!items.isEmpty() && splitSize > 0) {
         // The single chunk here is a copy, while the chunks below are subList views backed by
         // items.
         if (items.size() <= splitSize) {
            List subList = new ArrayList();
            subList.addAll(items);
            resultList.add(subList);
         } else {
            int chunkCount;
            // Example: 7 items with size 3 gives 7 % 3 = 1, so 3 chunks: [0,3), [3,6) and [6,7).
            if (items.size() % splitSize == 0) {
               chunkCount = items.size() / splitSize;
            } else {
               chunkCount = items.size() / splitSize + 1;
            }

            for (int i = 0; i < chunkCount; i++) {
               int fromIndex;
               int toIndex;
               if (i < chunkCount - 1) {
                  fromIndex = i * splitSize;
                  toIndex = (i + 1) * splitSize;
               } else {
                  fromIndex = i * splitSize;
                  toIndex = items.size();
               }

               resultList.add(items.subList(fromIndex, toIndex));
            }
         }
      }

      return resultList;
   }

   /**
    * Returns the value of the first key, in map iteration order, that equals key ignoring case.
    * Returns null when nothing matches.
    */
   public static final String getIgnoreCase(Map<String, String> map, String key) {
      for (String k : map.keySet()) {
         if (StringsKt.equals(key, k, true)) {
            return map.get(k);
         }
      }

      return null;
   }
}
