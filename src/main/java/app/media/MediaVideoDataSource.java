/*
 * Reads video entries from MediaStore and watches MediaStore for changes. Below API 29 queries run
 * against one external content URI; from API 29 on they run against each external volume. Every
 * cursor goes through readVideos, which drops unusable rows and turns the rest into MediaVideoData
 * records. scanAndNotify inserts a path into MediaStore, asks the media scanner to scan it and
 * hands the first resulting record to a callback. registerObserver posts the registration of a
 * MediaChangeObserver to the main thread; that observer and its RefreshRunnable share mainHandler,
 * and the runnable limits how often the caller's callback fires.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.context.AppContext;
import app.ignore.MediaPrefs;
import app.log.PLog;
import app.media3.StorageHelper;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class MediaVideoDataSource {
   /**
    * Main-looper handler shared by observer registration, MediaChangeObserver.onChange and
    * RefreshRunnable's delayed reposts, so all of them run on the main thread.
    */
   public static final Handler mainHandler;
   /**
    * Observers created by createObserver and still registered; unregisterObservers walks this list
    * and then replaces it with a fresh one.
    */
   public List<ContentObserver> observers = (List)(new ArrayList());
   /**
    * Registration task posted by registerObserver, kept so unregisterObservers can cancel it if it
    * has not run yet.
    */
   private Runnable pendingRegistration;

   static {
      // Companion holds no state; the instance built here is discarded.
      new MediaVideoDataSource.Companion((DefaultConstructorMarker)null);
      mainHandler = new Handler(Looper.getMainLooper());
   }

   /**
    * Applies the default forward = false when bit 2 of mask is set; otherwise the given forward is
    * used and limitTime is always passed through unchanged.
    */
   public static List loadMediaData$default(MediaVideoDataSource source, Long limitTime, boolean forward, int mask, Object marker) {
      if ((mask & 2) != 0) {
         forward = false;
      }

      return source.loadMediaData(limitTime, forward);
   }

   /**
    * new Handler() binds to the calling thread's looper, so this must run on a looper thread;
    * registerObserver calls it from a task posted to mainHandler. Adding the observer to the list
    * is what lets unregisterObservers remove it later.
    */
   public final ContentObserver createObserver(final MediaVideoDataSource.RefreshRunnable runnable) {
      MediaChangeObserver observer = new MediaChangeObserver(runnable, new Handler());
      this.observers.add(observer);
      return (ContentObserver)observer;
   }

   public final List<MediaVideoDataSource.MediaVideoData> loadMediaData(Long limitTime, boolean forward) {
      PLog.verbose("xmedia", "start loadMediaData  limitTime = " + limitTime);
      List mediaList = (List)(new ArrayList());
      // Before API 29 there is no per-volume listing, so one query over the general external URI
      // covers everything.
      if (Build.VERSION.SDK_INT < 29) {
         Uri contentUri = this.getVideoContentUri();
         mediaList.addAll((Collection)this.loadVideosFromUri(contentUri, forward, limitTime));
      } else {
         Context context = AppContext.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
         // Each volume is queried and sorted on its own and the results are appended in volume
         // order, so the combined list is newest-first only within each volume.
         Iterator volumeIterator = MediaStore.getExternalVolumeNames(context).iterator();

         while(volumeIterator.hasNext()) {
            String volumeName = (String)volumeIterator.next();
            Uri contentUri = MediaStore.Video.Media.getContentUri(volumeName);
            Intrinsics.checkNotNullExpressionValue(contentUri, "MediaStore.Video.Media.getContentUri(it)");
            mediaList.addAll((Collection)this.loadVideosFromUri(contentUri, forward, limitTime));
         }
      }

      PLog.verbose("xmedia", "MediaVideoDataSource loadData cursor.count = " + mediaList.size());
      return mediaList;
   }

   /**
    * callback may be null and is invoked only when the scan yields at least one readable row. An
    * insert failure logs and returns without calling it.
    */
   public final void scanAndNotify(String path, final Function1<? super MediaVideoDataSource.MediaVideoData, Unit> callback) {
      Intrinsics.checkNotNullParameter(path, "path");
      ContentValues values = new ContentValues();
      values.put("_data", path);
      Context context = AppContext.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
      ContentResolver contentResolver = context.getContentResolver();
      Intrinsics.checkNotNullExpressionValue(contentResolver, "CommonEnv.getContext().contentResolver");

      Uri insertedUri;
      try {
         // The target volume comes from the path, so a file on removable storage is inserted into
         // that volume's table rather than the general external one.
         insertedUri = contentResolver.insert(this.parseVideoExternalUri(path), values);
      } catch (IllegalArgumentException exception) {
         if (Build.VERSION.SDK_INT >= 29) {
            Context volumeContext = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(volumeContext, "CommonEnv.getContext()");
            Set volumeNames = MediaStore.getExternalVolumeNames(volumeContext);
            PLog.warnThrowable("xmedia", volumeNames + " = " + volumeNames + "  parseVideoExternalUri = " + this.parseVideoExternalUri(path), (Throwable)exception);
         } else {
            PLog.warnThrowable("xmedia", "parseVideoExternalUri = " + this.parseVideoExternalUri(path), (Throwable)exception);
         }

         // Returning here skips the broadcast and the scan, so the callback never fires for a path
         // MediaStore rejected.
         return;
      }

      AppContext.getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", insertedUri));
      // No MIME types are passed, so the scanner determines the type itself. The completion
      // listener re-reads the row the scanner reports, so the callback receives the same filtered
      // MediaVideoData that readVideos would produce.
      MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
         @Override
         public final void onScanCompleted(String scannedPath, Uri uri) {
            List mediaList = MediaVideoDataSource.this.queryVideoList(uri);
            MediaVideoDataSource.MediaVideoData resultInfo = null;
            // The list can be empty when the scan failed and uri was null, or when readVideos
            // filtered the row out; in both cases the callback is skipped and null is logged.
            if (mediaList.isEmpty() ^ true) {
               resultInfo = (MediaVideoDataSource.MediaVideoData)mediaList.get(0);
               Function1 resultCallback = callback;
               if (resultCallback != null) {
                  Unit unit = (Unit)resultCallback.invoke(resultInfo);
               }
            }

            PLog.verbose("xmedia", "notifyMediaAdd sucess result  Info  = " + resultInfo);
         }
      });
   }

   /**
    * Returns the MediaStore video URI of the external volume that holds path, falling back to
    * getVideoContentUri below API 29 or when no volume name matches. The match is case-sensitive;
    * for example, a volume named "vol" matches "/storage/vol/Movies/a.mp4" because the path
    * contains "/vol/".
    */
   public final Uri parseVideoExternalUri(String path) {
      if (Build.VERSION.SDK_INT >= 29) {
         Context context = AppContext.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
         Iterator volumeIterator = MediaStore.getExternalVolumeNames(context).iterator();

         while(volumeIterator.hasNext()) {
            String externalName = (String)volumeIterator.next();
            // Pick the volume whose name appears as a directory in the path
            if (StringsKt.contains(path, File.separator + externalName + File.separator, false)) {
               Uri contentUri = MediaStore.Video.Media.getContentUri(externalName);
               Intrinsics.checkNotNullExpressionValue(contentUri, "MediaStore.Video.Media.getContentUri(volumeName)");
               return contentUri;
            }
         }
      }

      return this.getVideoContentUri();
   }

   /**
    * Returns rows on one side of limitTime, newest first. forward selects rows modified before it
    * and otherwise after it. Any exception yields an empty list instead of propagating.
    */
   public final List<MediaVideoDataSource.MediaVideoData> loadVideosFromUri(Uri uri, boolean forward, Long limitTime) {
      List mediaList = (List)(new ArrayList());
      Cursor cursor = null;

      try {
         Context context = AppContext.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "CommonEnv.getContext().applicationContext");
         ContentResolver contentResolver = applicationContext.getContentResolver();
         String selection;
         // MediaStore's date_modified column is in seconds, so limitTime is compared in seconds
         // here even though readVideos stores milliseconds in MediaVideoData.
         if (forward) {
            selection = "date_modified < ?";
         } else {
            selection = "date_modified > ?";
         }

         // A null limitTime becomes 0; with forward = false this gives "date_modified > 0", which
         // selects every row with a positive timestamp.
         String[] selectionArgs = new String[]{String.valueOf(limitTime != null ? limitTime : 0L)};
         cursor = contentResolver.query(uri, null, selection, selectionArgs, "date_modified DESC");
         if (cursor != null) {
            mediaList.addAll((Collection)this.readVideos(cursor));
         }
      } catch (Exception exception) {
         PLog.warnThrowable("xmedia", "MediaStoreVideoSource loadMediaData error", (Throwable)exception);
         // The empty list returned on failure comes from CollectionsKt.emptyList() and is not the
         // ArrayList built above, so callers should not try to add to it.
         mediaList = CollectionsKt.emptyList();
         return mediaList;
      } finally {
         // Runs on both the normal path and the early return from the catch block, so the cursor
         // is always closed.
         if (cursor != null) {
            cursor.close();
         }

      }

      return mediaList;
   }

   /**
    * Looks up one row by its _id in the volume chosen from path. The result is null when the query
    * fails, no row matches, or readVideos filters the matching row out, for example as hidden,
    * small, missing or under a listed storage path.
    */
   public final MediaVideoDataSource.MediaVideoData queryVideoById(String mediaId, String path) {
      Intrinsics.checkNotNullParameter(mediaId, "mediaId");
      Intrinsics.checkNotNullParameter(path, "path");
      Cursor cursor = null;

      try {
         Context context = AppContext.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "CommonEnv.getContext().applicationContext");
         ContentResolver contentResolver = applicationContext.getContentResolver();
         Uri contentUri = this.parseVideoExternalUri(path);
         String[] selectionArgs = new String[]{mediaId};
         cursor = contentResolver.query(contentUri, null, "_id = ?", selectionArgs, null);
         if (cursor != null) {
            List<MediaVideoDataSource.MediaVideoData> videos = this.readVideos(cursor);
            // Only the first row is used; an _id should select at most one row per volume table.
            return videos != null && !videos.isEmpty() ? videos.get(0) : null;
         }

         return null;
      } catch (Exception exception) {
         PLog.warn("xmedia", exception.toString());
         return null;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   /**
    * Reads every row behind uri with no selection, which scanAndNotify uses on the single-item uri
    * the scanner returns. A failed query is logged and gives an empty list.
    */
   public final List<MediaVideoDataSource.MediaVideoData> queryVideoList(Uri uri) {
      // A null uri, which onScanCompleted receives when a scan fails, returns the CollectionsKt.emptyList() result
      // without querying.
      if (uri == null) {
         return CollectionsKt.emptyList();
      } else {
         Cursor cursor = null;

         try {
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "CommonEnv.getContext().applicationContext");
            ContentResolver contentResolver = applicationContext.getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor == null) {
               return CollectionsKt.emptyList();
            }

            return this.readVideos(cursor);
         } catch (Exception exception) {
            PLog.warn("xmedia", "MediaStoreVideoSource loadMediaData error");
            return CollectionsKt.emptyList();
         } finally {
            if (cursor != null) {
               cursor.close();
            }

         }
      }
   }

   /**
    * Converts cursor rows to MediaVideoData, skipping rows whose path is empty, hidden, flagged
    * small by MediaPrefs, missing on disk, or under one of storagePaths. It advances the cursor
    * but does not close it, because closing is left to the caller.
    */
   public final List<MediaVideoDataSource.MediaVideoData> readVideos(Cursor cursor) {
      List mediaList = (List)(new ArrayList());
      StorageHelper storageHelper = StorageHelper.INSTANCE;
      Context context = AppContext.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
      // Fetched once per call, so the prefix list stays the same for every row of this cursor.
      List storagePaths = storageHelper.getStoragePaths(context, 8);

      while(cursor.moveToNext()) {
         // getColumnIndexOrThrow throws when a column is absent; the calling query methods catch
         // this and return an empty result.
         String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
         if (!TextUtils.isEmpty((CharSequence)path)) {
            Intrinsics.checkNotNullExpressionValue(path, "path");
            if (!storageHelper.isHiddenFile(path)) {
               File file = new File(path);
               if (!MediaPrefs.INSTANCE.isSmallFile(file) && storageHelper.isExistingFile(file)) {
                  // Skip videos located under any of the listed path prefixes
                  boolean underListedPath;
                  if (storagePaths instanceof Collection && ((Collection)storagePaths).isEmpty()) {
                     underListedPath = false;
                  } else {
                     Iterator pathIterator = storagePaths.iterator();

                     while(true) {
                        if (pathIterator.hasNext()) {
                           String prefixPath = (String)pathIterator.next();
                           // The prefix check is case-sensitive; the loop continues until a prefix
                           // matches, sets underListedPath and breaks, or leaves it false once the
                           // list runs out.
                           if (!kotlin.text.StringsKt.startsWith(path, prefixPath, false)) {
                              continue;
                           }

                           underListedPath = true;
                           break;
                        }

                        underListedPath = false;
                        break;
                     }
                  }

                  if (!underListedPath) {
                     String mediaId = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                     String resolution = cursor.getString(cursor.getColumnIndexOrThrow("resolution"));
                     // size is read from the file on disk rather than from the cursor, and
                     // date_modified is scaled from seconds to milliseconds; for example,
                     // 1,700,000,000 becomes 1,700,000,000,000.
                     mediaList.add(new MediaVideoDataSource.MediaVideoData(path, mediaId, resolution, (new File(path)).length(), cursor.getLong(cursor.getColumnIndexOrThrow("duration")), cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")) * 1000L, cursor.getString(cursor.getColumnIndexOrThrow("mime_type")), cursor.getInt(cursor.getColumnIndexOrThrow("width")), cursor.getInt(cursor.getColumnIndexOrThrow("height"))));
                  }
               }
            }
         }
      }

      return mediaList;
   }

   /**
    * Keeps at most one active registration: earlier observers and any registration not yet run are
    * removed first. Registration itself is deferred to the main thread.
    */
   public final void registerObserver(Function1<? super Uri, Unit> callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      this.unregisterObservers();
      final MediaVideoDataSource.RefreshRunnable runnable = new MediaVideoDataSource.RefreshRunnable(callback);
      // The runnable is stored before it is posted, so a later unregisterObservers can cancel it
      // before it runs.
      this.pendingRegistration = new Runnable() {
         @Override
         public final void run() {
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            ContentResolver contentResolver = context.getContentResolver();
            // notifyForDescendants is true, so changes to individual video rows under the external
            // URI also reach the observer.
            contentResolver.registerContentObserver(MediaVideoDataSource.this.getVideoContentUri(), true, MediaVideoDataSource.this.createObserver(runnable));
         }
      };
      mainHandler.post(this.pendingRegistration);
   }

   public final void unregisterObservers() {
      // Cancelling the pending task stops a registration that has not run yet from adding an
      // observer after the list is cleared.
      if (this.pendingRegistration != null) {
         mainHandler.removeCallbacks(this.pendingRegistration);
         this.pendingRegistration = null;
      }
      if (this.observers.isEmpty() ^ true) {
         Iterator observerIterator = ((Iterable)this.observers).iterator();

         while(observerIterator.hasNext()) {
            ContentObserver observer = (ContentObserver)observerIterator.next();
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(observer);
         }

         // The list is replaced only after every observer has been unregistered, so createObserver
         // starts from an empty list.
         this.observers = (List)(new ArrayList());
      }

   }

   /**
    * Below API 29 this is the fixed external video URI; from API 29 on it is the URI for the
    * combined "external" volume, which registerObserver watches and parseVideoExternalUri falls
    * back to.
    */
   public final Uri getVideoContentUri() {
      String description;
      Uri videoUri;
      if (Build.VERSION.SDK_INT < 29) {
         videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
         description = "MediaStore.Video.Media.EXTERNAL_CONTENT_URI";
      } else {
         videoUri = MediaStore.Video.Media.getContentUri("external");
         description = "MediaStore.Video.Media.getContentUri(\"external\")";
      }

      Intrinsics.checkNotNullExpressionValue(videoUri, description);
      return videoUri;
   }

   /**
    * Value record for one video row. Equality and hashing cover all nine fields, so two records
    * match only when every field matches.
    */
   public static final class MediaVideoData {
      public final String path;
      public final String mediaId;
      public final String resolution;
      public final long size;
      public final long duration;
      /**
       * Milliseconds since the epoch when built by readVideos, which scales MediaStore's seconds.
       */
      public final long dateModified;
      public final String mimeType;
      public final int width;
      public final int height;

      /**
       * Only path is checked for null; mediaId, resolution and mimeType may be null.
       */
      public MediaVideoData(String path, String mediaId, String resolution, long size, long duration, long dateModify, String mimeType, int width, int height) {
         Intrinsics.checkNotNullParameter(path, "path");
         this.path = path;
         this.mediaId = mediaId;
         this.resolution = resolution;
         this.size = size;
         this.duration = duration;
         this.dateModified = dateModify;
         this.mimeType = mimeType;
         this.width = width;
         this.height = height;
      }

      public final long getDateModified() {
         return this.dateModified;
      }

      public final long getDuration() {
         return this.duration;
      }

      public final int getHeight() {
         return this.height;
      }

      public final String getMediaId() {
         return this.mediaId;
      }

      public final String getMimeType() {
         return this.mimeType;
      }

      @Override
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof MediaVideoDataSource.MediaVideoData) {
               MediaVideoDataSource.MediaVideoData that = (MediaVideoDataSource.MediaVideoData)other;
               if (Intrinsics.areEqual(this.path, that.path) && Intrinsics.areEqual(this.mediaId, that.mediaId) && Intrinsics.areEqual(this.resolution, that.resolution) && this.size == that.size && this.duration == that.duration && this.dateModified == that.dateModified && Intrinsics.areEqual(this.mimeType, that.mimeType) && this.width == that.width && this.height == that.height) {
                  return true;
               }
            }

            return false;
         }

         return true;
      }

      public final String getPath() {
         return this.path;
      }

      public final String getResolution() {
         return this.resolution;
      }

      public final long getSize() {
         return this.size;
      }

      /**
       * Combines the fields in declaration order with the usual multiplier of 31. Null strings
       * count as 0, and each long is folded to an int by XOR-ing its high and low 32 bits.
       */
      @Override
      public int hashCode() {
         String path = this.path;
         int result = (path != null ? path.hashCode() : 0) * 31;
         String mediaId = this.mediaId;
         result = (result + (mediaId != null ? mediaId.hashCode() : 0)) * 31;
         String resolution = this.resolution;
         result = (result + (resolution != null ? resolution.hashCode() : 0)) * 31;
         long size = this.size;
         long duration = this.duration;
         long dateModified = this.dateModified;
         String mimeType = this.mimeType;
         return (((((result + (int)(size ^ size >>> 32)) * 31 + (int)(duration ^ duration >>> 32)) * 31 + (int)(dateModified ^ dateModified >>> 32)) * 31 + (mimeType != null ? mimeType.hashCode() : 0)) * 31 + this.width) * 31 + this.height;
      }

      public final int getWidth() {
         return this.width;
      }

      @Override
      public String toString() {
         return "MediaVideoData(path=" + this.path + ", mediaId=" + this.mediaId + ", resolution=" + this.resolution + ", size=" + this.size + ", duration=" + this.duration + ", dateModify=" + this.dateModified + ", mimeType=" + this.mimeType + ", width=" + this.width + ", height=" + this.height + ")";
      }
   }

   /**
    * Throttles the caller's callback. One instance is shared by MediaChangeObserver and
    * mainHandler, so uri always holds the latest change delivered before the run.
    */
   public static final class RefreshRunnable implements Runnable {
      public Function1<? super Uri, Unit> callback;
      /**
       * Starts at 0, so the first run always notifies.
       */
      public long lastNotifyTime;
      /**
       * Last uri set by MediaChangeObserver; the callback receives whatever value is present when
       * run executes.
       */
      public Uri uri;

      public RefreshRunnable(Function1<? super Uri, Unit> callback) {
         Intrinsics.checkNotNullParameter(callback, "callback");
         this.callback = callback;
      }

      public final void setUri(Uri uri) {
         this.uri = uri;
      }

      // Notifies at most once every 30 seconds; later changes are postponed to the end of that window
      @Override
      public void run() {
         long now = System.currentTimeMillis();
         // Example: after a notify at t = 0 ms, a change at t = 10,000 ms is blocked and reposted
         // after 30,000 − 10,000 = 20,000 ms, when the gap exceeds the window and the callback
         // fires.
         if (now - this.lastNotifyTime > 30000L) {
            this.lastNotifyTime = now;
            this.callback.invoke(this.uri);
            PLog.verbose("xmedia", "MediaObserver RefreshRunnable ->  notify");
         } else {
            PLog.verbose("xmedia", "MediaObserver RefreshRunnable ->  block");
            Handler handler = MediaVideoDataSource.mainHandler;
            // Removing earlier posts first keeps only one delayed run queued, so a burst of
            // changes produces a single later notification.
            handler.removeCallbacks((Runnable)this);
            handler.postDelayed((Runnable)this, 30000L - (now - this.lastNotifyTime));
         }

      }
   }

   /**
    * Carries no members beyond its constructors.
    */
   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
