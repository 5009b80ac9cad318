/*
 * Passes MediaStore change notifications to a shared RefreshRunnable. Each onChange stores the
 * changed uri on the runnable and posts the runnable to the main handler, where it throttles the
 * caller's callback.
 */
package app.media;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.log.PLog;

public final class MediaChangeObserver extends ContentObserver {
   public final MediaVideoDataSource.RefreshRunnable runnable;

   public MediaChangeObserver(MediaVideoDataSource.RefreshRunnable runnable, Handler handler) {
      super(handler);
      this.runnable = runnable;
   }

   @Override
   public void onChange(boolean selfChange, Uri uri) {
      super.onChange(selfChange, uri);
      PLog.verbose("xmedia", "media_observer onChange");
      this.runnable.setUri(uri);
      MediaVideoDataSource.mainHandler.post((Runnable)this.runnable);
   }
}
