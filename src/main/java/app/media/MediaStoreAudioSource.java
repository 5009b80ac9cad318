/*
 * Reads audio entries from the Android MediaStore into MediaAudioData values, and watches the
 * external audio Uri for changes. loadMediaData picks the volume Uris (one external Uri before API
 * 29, one per external volume after). queryMediaData filters each by date_modified, newest first,
 * and parseCursor drops rows with empty paths, small files, or paths under the storage paths from
 * StorageHelper. observeChanges clears earlier observers, then posts a registration to the main
 * handler; the observer it creates posts a shared RefreshRunnable that calls the callback at most
 * once per 30 seconds. unregisterObservers cancels a registration that has not run yet and removes
 * every tracked observer.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.media3.StorageHelper;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


import kotlin.text.StringsKt;

import app.ignore.MediaPrefs;

import app.log.PLog;

import app.context.CommonEnv;

public final class MediaStoreAudioSource {
    private static final String TAG = "xmedia";
    /**
     * Holds each observer made by createObserver so unregisterObservers can remove them; it is
     * replaced with a fresh empty list after unregistering.
     */
    public List<ContentObserver> observers;
    /**
     * The registration posted by observeChanges, kept so unregisterObservers can cancel it if it
     * has not run yet; it is set to null once cancelled.
     */
    private Runnable pendingRegistration;

    /**
     * Before API 29 this is the fixed EXTERNAL_CONTENT_URI; from 29 on it is the audio Uri of the
     * "external" volume. getUriForPath falls back to it, and observeChanges registers on it.
     */
    public final Uri getExternalAudioUri() {
        if (Build.VERSION.SDK_INT < 29) {
            Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(externalContentUri, "MediaStore.Audio.Media.EXTERNAL_CONTENT_URI");
            return externalContentUri;
        }
        Uri contentUri = MediaStore.Audio.Media.getContentUri("external");
        Intrinsics.checkNotNullExpressionValue(contentUri, "MediaStore.Audio.Media.getContentUri(\"external\")");
        return contentUri;
    }

    /**
     * Main-looper handler shared by the deferred registration, the observer's posts and
     * RefreshRunnable's delayed reposts, so all of them run on the main thread.
     */
    public static final Handler mainHandler;

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        new Companion(null);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public MediaStoreAudioSource() {
        this.observers = new ArrayList();
    }

    /**
     * new Handler() binds to the calling thread's looper. In this class it is only called from the
     * registration runnable posted to mainHandler, so observer callbacks arrive on the main
     * thread. The observer is tracked before being returned so it can later be unregistered.
     */
    public final ContentObserver createObserver(RefreshRunnable refreshRunnable) {
        MediaObserver mediaObserver = new MediaObserver(refreshRunnable, new Handler());
        this.observers.add(mediaObserver);
        return mediaObserver;
    }

    /**
     * Default-argument bridge: when bit 2 of mask is set, loadOlder is treated as omitted and
     * forced to false. For example, mask 2 with loadOlder true still loads newer items. The marker
     * is ignored.
     */
    public static /* synthetic */ List loadMediaDataDefault(MediaStoreAudioSource mediaStoreAudioSource, Long limitTime, boolean loadOlder, int mask, Object marker) {
        if ((mask & 2) != 0) {
            loadOlder = false;
        }
        return mediaStoreAudioSource.loadMediaData(limitTime, loadOlder);
    }

    public final List<MediaAudioData> queryMediaData(Uri uri, boolean loadOlder, Long limitTime) {
        Cursor cursor = null;
        List<MediaAudioData> mediaList = new ArrayList<>();
        try {
            Context context = CommonEnv.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            // loadOlder selects rows strictly older than limitTime, otherwise strictly newer. A
            // null limitTime becomes 0, so with loadOlder false every row with a positive
            // date_modified matches. The bound is compared with the raw column, not the value
            // parseCursor scales by 1000.
            cursor = contentResolver.query(uri, null, loadOlder ? "date_modified < ?" : "date_modified > ?", new String[]{String.valueOf(limitTime != null ? limitTime.longValue() : 0L)}, "date_modified DESC");
            if (cursor != null) {
                mediaList.addAll(parseCursor(cursor));
            }
        } catch (Exception e) {
            PLog.warnThrowable(TAG, "MediaStoreAudioSource loadMediaData error", e);
            return CollectionsKt.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Walks every remaining row of the cursor. A missing expected column throws from
     * getColumnIndexOrThrow, and both callers catch that and return an empty result.
     */
    public final List<MediaAudioData> parseCursor(Cursor cursor) {
        StorageHelper storageHelper = StorageHelper.INSTANCE;
        Context context = CommonEnv.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
        // The storage paths are fetched once per cursor, not once per row.
        List<String> storagePaths = storageHelper.getStoragePaths(context, 8);
        List<MediaAudioData> mediaList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            boolean pathEmpty = false;
            // A null or empty _data value cannot be turned into a File, so the row is skipped.
            if (path == null || path.length() == 0) {
                pathEmpty = true;
            }
            if (pathEmpty) {
                continue;
            } else {
                File file = new File(path);
                // Rows whose file MediaPrefs reports as small are skipped before any other column
                // is read.
                if (MediaPrefs.INSTANCE.isSmallFile(file)) {
                    continue;
                } else {
                    // Skip entries whose path starts with one of the returned storage paths
                    boolean anyOf = false;
                    // With an empty path list, anyOf stays false and no row is excluded. The
                    // prefix test passes ignoreCase false, so it is case-sensitive.
                    if (!(storagePaths instanceof Collection) || !storagePaths.isEmpty()) {
                        Iterator<String> it = storagePaths.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (StringsKt.startsWith(path, it.next(), false)) {
                                anyOf = true;
                                break;
                            }
                        }
                    }
                    if (anyOf) {
                        continue;
                    } else {
                        // Column indices are looked up again for each kept row; a missing column
                        // throws here.
                        int idIndex = cursor.getColumnIndexOrThrow("_id");
                        int sizeIndex = cursor.getColumnIndexOrThrow("_size");
                        int durationIndex = cursor.getColumnIndexOrThrow("duration");
                        int dateModifiedIndex = cursor.getColumnIndexOrThrow("date_modified");
                        int artistIndex = cursor.getColumnIndexOrThrow("artist");
                        int artistIdIndex = cursor.getColumnIndexOrThrow("artist_id");
                        String artist = cursor.getString(artistIndex);
                        if (artist == null) {
                            artist = "";
                        }
                        int albumIdIndex = cursor.getColumnIndexOrThrow("album_id");
                        int mediaId = cursor.getInt(idIndex);
                        long size = cursor.getLong(sizeIndex);
                        long duration = cursor.getLong(durationIndex);
                        long dateModified = cursor.getLong(dateModifiedIndex);
                        long artistId = cursor.getLong(artistIdIndex);
                        int albumIndex = cursor.getColumnIndexOrThrow("album");
                        String album = cursor.getString(albumIndex);
                        if (album == null) {
                            album = "";
                        }
                        // date_modified is multiplied by 1000, so a stored 1234 becomes 1234000.
                        // The int _id becomes the string mediaId. mime_type may be null, which the
                        // constructor allows.
                        mediaList.add(new MediaAudioData(String.valueOf(mediaId), path, size, duration, dateModified * 1000, artist, artistId, album, cursor.getLong(albumIdIndex), cursor.getString(cursor.getColumnIndexOrThrow("mime_type"))));
                    }
                }
            }
        }
        return mediaList;
    }

    /**
     * The pending registration is cancelled first. Otherwise it could still run afterwards and
     * register a new observer after all others were removed.
     */
    public final void unregisterObservers() {
        if (this.pendingRegistration != null) {
            mainHandler.removeCallbacks(this.pendingRegistration);
            this.pendingRegistration = null;
        }
        if (!this.observers.isEmpty()) {
            for (ContentObserver contentObserver : this.observers) {
                Context context = CommonEnv.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
                context.getContentResolver().unregisterContentObserver(contentObserver);
            }
            // A new list replaces the old one once every observer has been unregistered.
            this.observers = new ArrayList();
        }
    }

    @NotNull
    public final List<MediaAudioData> loadMediaData(@Nullable Long limitTime, boolean loadOlder) {
        PLog.verbose(TAG, "MediaStoreAudioSource start loadMediaData  limitTime = " + limitTime);
        List<MediaAudioData> mediaList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 29) {
            mediaList.addAll(queryMediaData(getExternalAudioUri(), loadOlder, limitTime));
        } else {
            // Each external volume is queried separately because from API 29 on each volume has
            // its own audio Uri.
            Set<String> externalVolumeNames = MediaStore.getExternalVolumeNames(CommonEnv.getContext());
            Intrinsics.checkNotNullExpressionValue(externalVolumeNames, "MediaStore.getExternalVo\u2026s(CommonEnv.getContext())");
            for (String volumeName : externalVolumeNames) {
                Uri contentUri = MediaStore.Audio.Media.getContentUri(volumeName);
                Intrinsics.checkNotNullExpressionValue(contentUri, "MediaStore.Audio.Media.getContentUri(it)");
                mediaList.addAll(queryMediaData(contentUri, loadOlder, limitTime));
            }
        }
        PLog.verbose(TAG, "MediaStoreAudioSource loadData cursor.count = " + mediaList.size());
        return mediaList;
    }

    @Nullable
    public final MediaAudioData queryMediaById(@NotNull String mediaId, @NotNull String path) {
        Cursor cursor = null;
        MediaAudioData result;
        Intrinsics.checkNotNullParameter(mediaId, "mediaId");
        Intrinsics.checkNotNullParameter(path, "path");
        try {
            Context context = CommonEnv.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            cursor = contentResolver.query(getUriForPath(path), null, "_id = ?", new String[]{mediaId}, null);
            if (cursor == null) {
                return null;
            }
            boolean isEmpty = true;
            List<MediaAudioData> mediaList = parseCursor(cursor);
            if (!(mediaList == null || mediaList.isEmpty())) {
                isEmpty = false;
            }
            // Only the first parsed row is returned.
            result = !isEmpty ? mediaList.get(0) : null;
        } catch (Exception e) {
            PLog.warn(TAG, e.toString());
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // The normal path closes the cursor here; the catch blocks close it on failure.
        cursor.close();
        return result;
    }

    /**
     * A volume matches when path contains separator + volumeName + separator, compared
     * case-sensitively; the first match in set order wins. For example, with a volume named vol1,
     * the path /storage/vol1/a.mp3 contains /vol1/ and gets that volume's Uri. With no match, or
     * before API 29, the general external Uri is used.
     */
    public final Uri getUriForPath(String path) {
        if (Build.VERSION.SDK_INT >= 29) {
            Set<String> externalVolumeNames = MediaStore.getExternalVolumeNames(CommonEnv.getContext());
            Intrinsics.checkNotNullExpressionValue(externalVolumeNames, "MediaStore.getExternalVo\u2026s(CommonEnv.getContext())");
            for (String volumeName : externalVolumeNames) {
                if (StringsKt.contains(path, File.separator + volumeName + File.separator, false)) {
                    Uri contentUri = MediaStore.Audio.Media.getContentUri(volumeName);
                    Intrinsics.checkNotNullExpressionValue(contentUri, "MediaStore.Audio.Media.getContentUri(volumeName)");
                    return contentUri;
                }
            }
        }
        return getExternalAudioUri();
    }

    public final void observeChanges(Function1<? super Uri, Unit> callback) {
        // Clearing first means only one registration and one observer set from this instance are
        // active at a time.
        unregisterObservers();
        RefreshRunnable refreshRunnable = new RefreshRunnable(callback);
        // Registration is deferred to the main thread. createObserver's new Handler() then binds
        // to the main looper, and unregisterObservers can still cancel it before it runs.
        this.pendingRegistration = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                Context context = CommonEnv.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
                // The true flag also delivers changes for Uris below the external audio Uri, such
                // as single items.
                context.getContentResolver().registerContentObserver(MediaStoreAudioSource.this.getExternalAudioUri(), true, MediaStoreAudioSource.this.createObserver(refreshRunnable));
            }
        };
        mainHandler.post(this.pendingRegistration);
    }

    /**
     * Immutable audio entry. equals and hashCode cover all ten fields, so two entries are equal
     * only when every field matches, dateModified in its scaled form included.
     */
    public static final class MediaAudioData {
        public final String album;
        public final long albumId;
        public final String artist;
        public final long artistId;
        public final long dateModified;
        public final long duration;
        public final String mediaId;
        public final String mimeType;
        public final String path;
        public final long size;

        public MediaAudioData(@NotNull String mediaId, @NotNull String path, long size, long duration, long dateModified, @NotNull String artist, long artistId, @NotNull String album, long albumId, @Nullable String mimeType) {
            Intrinsics.checkNotNullParameter(path, "path");
            Intrinsics.checkNotNullParameter(artist, "artist");
            Intrinsics.checkNotNullParameter(album, "album");
            this.mediaId = mediaId;
            this.path = path;
            this.size = size;
            this.duration = duration;
            this.dateModified = dateModified;
            this.artist = artist;
            this.artistId = artistId;
            this.album = album;
            this.albumId = albumId;
            this.mimeType = mimeType;
        }

        @NotNull
        public final String getAlbum() {
            return this.album;
        }

        public final long getAlbumId() {
            return this.albumId;
        }

        @NotNull
        public final String getArtist() {
            return this.artist;
        }

        public final long getArtistId() {
            return this.artistId;
        }

        public final long getDateModified() {
            return this.dateModified;
        }

        public final long getDuration() {
            return this.duration;
        }

        @NotNull
        public final String getMediaId() {
            return this.mediaId;
        }

        @Nullable
        public final String getMimeType() {
            return this.mimeType;
        }

        @NotNull
        public final String getPath() {
            return this.path;
        }

        public final long getSize() {
            return this.size;
        }

        /**
         * Combines fields with the multiplier 31 in constructor order. Each long is folded into an
         * int by XOR of its high and low 32 bits, and a null string contributes 0.
         */
        public int hashCode() {
            String mediaIdValue = this.mediaId;
            int mimeTypeHash = 0;
            int hash = (mediaIdValue != null ? mediaIdValue.hashCode() : 0) * 31;
            String pathValue = this.path;
            int hash2 = (hash + (pathValue != null ? pathValue.hashCode() : 0)) * 31;
            String artistValue = this.artist;
            int hash3 = ((((hash2 + (int) (this.size ^ this.size >>> 32)) * 31 + (int) (this.duration ^ this.duration >>> 32)) * 31 + (int) (this.dateModified ^ this.dateModified >>> 32)) * 31 + (artistValue != null ? artistValue.hashCode() : 0)) * 31;
            String albumValue = this.album;
            int hash4 = ((hash3 + (int) (this.artistId ^ this.artistId >>> 32)) * 31 + (albumValue != null ? albumValue.hashCode() : 0)) * 31;
            String mimeTypeValue = this.mimeType;
            if (mimeTypeValue != null) {
                mimeTypeHash = mimeTypeValue.hashCode();
            }
            return (hash4 + (int) (this.albumId ^ this.albumId >>> 32)) * 31 + mimeTypeHash;
        }

        @NotNull
        public String toString() {
            // dateModified is printed under the label dateModify.
            return "MediaAudioData(mediaId=" + this.mediaId + ", path=" + this.path + ", size=" + this.size + ", duration=" + this.duration + ", dateModify=" + this.dateModified + ", artist=" + this.artist + ", artistId=" + this.artistId + ", album=" + this.album + ", albumId=" + this.albumId + ", mimeType=" + this.mimeType + ")";
        }

        /**
         * Same object returns true, a non-MediaAudioData returns false; otherwise all fields are
         * compared, with strings compared null-safely.
         */
        public boolean equals(@Nullable Object obj) {
            if (this != obj) {
                if (obj instanceof MediaAudioData) {
                    MediaAudioData mediaAudioData = (MediaAudioData) obj;
                    return Intrinsics.areEqual(this.mediaId, mediaAudioData.mediaId) && Intrinsics.areEqual(this.path, mediaAudioData.path) && this.size == mediaAudioData.size && this.duration == mediaAudioData.duration && this.dateModified == mediaAudioData.dateModified && Intrinsics.areEqual(this.artist, mediaAudioData.artist) && this.artistId == mediaAudioData.artistId && Intrinsics.areEqual(this.album, mediaAudioData.album) && this.albumId == mediaAudioData.albumId && Intrinsics.areEqual(this.mimeType, mediaAudioData.mimeType);
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Throttles callback calls to at most one per 30 seconds. Changes arriving sooner are folded
     * into a single delayed run.
     */
    public static final class RefreshRunnable implements Runnable {
        public Function1<? super Uri, Unit> callback;
        /**
         * Starts at 0, so the first run always fires, because the current time minus 0 exceeds
         * 30000.
         */
        public long lastRunTime;
        public Uri uri;

        public RefreshRunnable(@NotNull Function1<? super Uri, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = callback;
        }

        public final void setUri(@Nullable Uri uri) {
            this.uri = uri;
        }

        @Override // java.lang.Runnable
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            long interval = 30000;
            // The test is strictly greater. For example, a run 10000 ms after the last call is
            // held back, and a run exactly 30000 ms after is held back with a delay of 0.
            if (currentTimeMillis - this.lastRunTime > interval) {
                this.lastRunTime = currentTimeMillis;
                this.callback.invoke(this.uri);
                PLog.verbose(MediaStoreAudioSource.TAG, "Audio MediaObserver RefreshRunnable ->  notify");
                return;
            }
            PLog.verbose(MediaStoreAudioSource.TAG, "Audio MediaObserver RefreshRunnable ->  block");
            // Removing pending copies before reposting leaves at most one delayed copy queued. For
            // example, after a call at time T, a run at T+10000 is reposted for T+30000, and a run
            // at T+25000 replaces it with one due at the same time.
            MediaStoreAudioSource.mainHandler.removeCallbacks(this);
            MediaStoreAudioSource.mainHandler.postDelayed(this, interval - (currentTimeMillis - this.lastRunTime));
        }
    }
}
