/*
 * Opens a local media file in a native FFmpeg-backed extractor on a background task, so that
 * callers can query its tracks, formats, cues and seek indexes. open() filters out cached,
 * multi-URI, unsupported or audio-padded encrypted sources, then tries to open the extractor up to
 * twice: first with a checkpoint built from cached JSON, then from scratch. Each status change
 * goes to the callback. After a successful open, the worker thread holds the extractor and blocks
 * in awaitRelease() until release() sets the flag and notifies the lock; the worker then closes
 * the extractor. The query methods synchronize on this, as does the close, and return data only
 * while the status is one of the two initialized states.
 */
package com.raldebex.bpl.local.exo;

import android.net.Uri;
import android.text.TextUtils;

import cache.CacheManager;
import app.util.Logger2;
import app.thread.Task;
import app.thread.ThreadUtils;

import com.google.android.exoplayer2.extractor.ffmpeg.FFmpegExtractorInvoke;
import com.raldebex.bpl.common.FFmpegExtractorCheckpoint;
import com.raldebex.bpl.common.FormatMetadata;
import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import java.util.List;

import org.json.JSONObject;

public class QtDemuxer {
    private final static String TAG = "QT_DeMuxer";

    private static final int STATUS_RELEASED = 0;
    private static final int STATUS_INITIALIZING = 1;
    private static final int STATUS_INITIALIZED_WITH_CACHE = 2;
    private static final int STATUS_INIT_FAILED = 4;
    private static final int STATUS_INITIALIZED = 5;

    private static final int METADATA_TYPE_CUES = 1;
    private static final int METADATA_TYPE_SEEKS = 2;
    private static final int METADATA_TYPE_CUSTOM = 3;

    public boolean released;
    public player.PlayerCallback callback;

    /**
     * Zero-length array used only as the monitor that release() notifies and awaitRelease() waits
     * on.
     */
    public final byte[] lock = new byte[0];
    public Uri[] uris;

    public FFmpegExtractorInvoke extractor;

    /**
     * Status writes happen under this object's monitor; dispatchStatus() reads the field without
     * it.
     */
    public int status;

    public QtDemuxer(player.PlayerCallback callback) {
        this.callback = callback;
    }

    public void open(final Uri[] uri, EncryptIndex encryptIndex) {

        this.uris = uri;

        // The cache check comes first and, on a hit, also refreshes the entry. Multi-URI input, a
        // positive audio-add length or an unsupported URI skip the demuxer, and the status stays
        // unchanged.
        if (checkCache(uri) || (encryptIndex != null && encryptIndex.getAudioAddLen() > 0) || uri.length > 1
                || !source.UriChecker.isSupported(uri[0])) {
            return;
        }

        if (!isSupportedFormat(uri[0].toString())) return;
        if (callback != null && callback.isDemuxerEnabled() && app.device.DeviceSupport.isSupported() ) {

            setStatus(STATUS_INITIALIZING);
            ThreadUtils.execute(new Task() {
                @Override
                public void run() {
                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);// set priority
                    FFmpegExtractorCheckpoint checkpoint = null;
                    /**
                     * try covery by start from beginning
                     * */
                    boolean completed = false;
                    // At most two attempts; completed stops the loop after the first success so a
                    // second extractor is never opened.
                    for (int i = 0; i < 2 && !completed; i++) {
                        try {
                            /**
                             * create a deMuxer for some enhance config
                             * */
                            extractor = new FFmpegExtractorInvoke();
                            // Only the first attempt loads a checkpoint; after a failure it is
                            // cleared to null, so the retry opens from the start of the file.
                            if (callback.isCheckpointEnabled() && isMp4Path(uri[0].toString())) {
                                if (i == 0) {
                                    checkpoint = loadCheckpoint(uri[0]);
                                }
                            }

                            if ( encryptIndex == null ) {
                                extractor.open(uri[0].getPath(), checkpoint);
                            } else {
                                // create decrypt config if encrypt video
                                long encryptConfig = 0;
                                // Packs three low bytes into one long: type in bits 8–15, key in
                                // bits 16–23, version in bits 0–7. With type 1, key 2 and version
                                // 3 the result is 0x020103. Each mask keeps the bits set by
                                // earlier steps.
                                encryptConfig = (encryptConfig & 0xFF00FF00) | ((long) encryptIndex.getType() & 0xFF) << 8;
                                encryptConfig = (encryptConfig & 0xFF00FFFF) | ((long) encryptIndex.getKey() & 0xFF) << 16;
                                encryptConfig = (encryptConfig & 0xFFFFFF00) | ((long) encryptIndex.getEncryptVersion() & 0xFF);
                                extractor.openEncrypted(uri[0].getPath(),  encryptIndex.getEncryptVideoLen(),   encryptIndex.getVideoLen(), encryptIndex.getAudioAddLen(), encryptConfig, checkpoint);
                            }

                            // A checkpoint that was used yields the cache-backed initialized
                            // state, so callers can tell a resumed open from a fresh one.
                            if ( checkpoint != null && checkpoint.enable ) {
                                setStatus(STATUS_INITIALIZED_WITH_CACHE);
                            } else {
                                setStatus(STATUS_INITIALIZED);
                            }
                        } catch (Throwable e) {

                            try {
                                if (e instanceof FFmpegExtractorInvoke.FFmpegException) {
                                    if (callback != null)
                                        callback.reportError("deMuxer:" + e.getMessage() + "_2;" + "");
                                }
                                // Only a failure on the second attempt reports INIT_FAILED; a
                                // first failure leaves INITIALIZING while the retry runs.
                                if (i == 1) {
                                    setStatus(STATUS_INIT_FAILED);
                                }
                                Logger2.error(TAG, "initExtractor err=" + e.getMessage());
                            } finally {
                                // After a first failure, the extractor is closed at once for the
                                // retry; after a second failure, the thread instead blocks until
                                // release() and then cleans up.
                                if (i == 0 && !completed) {
                                    releaseExtractor();
                                    checkpoint = null;
                                } else {
                                    awaitRelease();
                                }
                            }
                            continue;
                        }
                        // On success the worker thread parks here, keeping the extractor alive,
                        // until release() is called.
                        awaitRelease();
                        completed = true;
                    }
                }
            });
        }
    }

    public final void dispatchStatus() {
        if (callback != null) {
            callback.onDemuxerStatusChanged(status);
        }
    }

    /**
     * Returns null unless an extractor exists and the status is one of the two initialized values;
     * synchronizing on this keeps the call from overlapping the close in awaitRelease().
     */
    public synchronized String getTrackInfoText() throws Exception {
        if (extractor != null &&
                (status == STATUS_INITIALIZED
                        || status == STATUS_INITIALIZED_WITH_CACHE)) {
            return extractor.getTrackInfoText();
        }
        return null;
    }

    public synchronized String getTrackInfoJson() throws Exception {
        if (extractor != null &&
                (status == STATUS_INITIALIZED
                        || status == STATUS_INITIALIZED_WITH_CACHE)) {
            return extractor.getTrackInfoJson();
        }
        return null;
    }

    public synchronized int getStatus() {
        return status;
    }

    /**
     * check whether the deMuxer supports the source type or not
     */
    public final boolean isSupportedFormat(String uri) {
        if (isMp4Path(uri)) {
            return true;
        } else {
            if (
                    (uri.endsWith("mkv") || uri.endsWith("MKV")
                            || uri.endsWith("webm")
                    )) {
                return callback.isMkvSupported();
            }
        }
        return false;
    }

    /**
     * Case variants are listed one by one, so a suffix such as "mP4" or "Mov" does not match.
     */
    public boolean isMp4Path(String path) {
        return path.endsWith("mp4") || path.endsWith("MP4") || path.endsWith("Mp4") || path.endsWith("3gp") || path.endsWith("3GP")
                || path.endsWith("3gpp")|| path.endsWith("MOV") || path.endsWith("mov");
    }

    public final boolean isReleased() {
        return released;
    }

    public synchronized List<FormatMetadata> getFormats() throws Exception {
        if (extractor != null &&
                (status == STATUS_INITIALIZED
                        || status == STATUS_INITIALIZED_WITH_CACHE)) {
            return extractor.getFormats();
        }
        return null;
    }

    /**
     * metaType picks the query: cues for the track, all or not; seek indexes, where all chooses
     * every index and trackIndex is ignored; or custom metadata for the track. Any other type
     * returns null.
     */
    public synchronized Object getMetadata(int trackIndex, int metaType, boolean all) throws Exception {
        if (extractor != null &&
                (status == STATUS_INITIALIZED
                        || status == STATUS_INITIALIZED_WITH_CACHE)) {
            if (METADATA_TYPE_CUES == metaType) {
                if (all) {
                    return extractor.getCues(trackIndex, true);
                } else {
                    return extractor.getCues(trackIndex, false);
                }
            } else if (METADATA_TYPE_SEEKS == metaType) {
                if (all) {
                    return extractor.getAllSeekIndexes();
                } else {
                    return extractor.getSeekIndex();
                }
            } else if (METADATA_TYPE_CUSTOM == metaType) {
                return extractor.getCustomMetadata(trackIndex);
            }
        }
        return null;
    }

    public synchronized List<TrackMetadata> getTracks() throws Exception {
        if (extractor != null &&
                (status == STATUS_INITIALIZED
                        || status == STATUS_INITIALIZED_WITH_CACHE)) {
            return extractor.getTracks();
        }

        return null;
    }

    /**
     * Clears the callback before waking the waiter, so the later status change to RELEASED is not
     * dispatched. A second call returns at once because of the released check.
     */
    public void release() {
        if (isReleased()) {
            return;
        }

        Logger2.info(TAG, "release status=" + status);
        callback = null;
        synchronized (lock) {
            markReleased();
            lock.notifyAll();
        }
        // Drops the cache entry for the first URI.
        CacheManager.getInstance().removeCache(uris[0].toString());
    }

    public void awaitRelease() {
        // The flag is checked again after each wake-up, because wait() can return early. An
        // interrupt is printed and the wait continues, so only release() ends this loop.
        while (!isReleased()) {
            synchronized (lock) {
                if (!isReleased()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        setStatus(STATUS_RELEASED);
        try {
            if (extractor != null) {
                // Closing under this object's monitor waits for any running synchronized query to
                // finish before the extractor becomes null.
                synchronized (this) {
                    extractor.close();
                    extractor = null;
                }
            }
            Logger2.info(TAG, "deMuxer release status=" + status);
        } catch (Exception e) {
            Logger2.error(TAG, "releaseExtractor err=" + e.getMessage());
        }
    }

    /**
     * Closes the extractor without waiting for release(); used between the two open attempts.
     */
    public void releaseExtractor() {
        try {
            if (extractor != null) {
                synchronized (this) {
                    extractor.close();  //close ffmpeg
                    extractor = null;
                }
            }
            Logger2.info(TAG, "deMuxer release status=" + status);
        } catch (Exception e) {
            Logger2.error(TAG, "releaseExtractor err=" + e.getMessage());
        }
    }

    /**
     * Builds a checkpoint that is enabled by default with a target duration of 180000 (3*60*1000).
     * Stored values are read from the cache key formed by the path's hashCode plus "index".
     */
    public FFmpegExtractorCheckpoint loadCheckpoint(Uri uri) {
        if (TextUtils.isEmpty(uri.getPath())) {
            return null;
        }
        FFmpegExtractorCheckpoint checkpoint = new FFmpegExtractorCheckpoint();
        checkpoint.enable = true;
        checkpoint.target_duration = 3 * 60 * 1000;
        Object metaData = CacheManager.getInstance().getValue(uri.getPath().hashCode() + "index");
        String str = metaData != null ? (String) metaData : null;
        if (str != null && str.length() > 0) {
            try {
                /**
                 * decode checkpoint data from Json
                 * */
                JSONObject tmp = new JSONObject(str);
                // A positive stored time is divided by 1000, so 90000 becomes 90; zero or negative
                // values stay as they are.
                checkpoint.target_time = tmp.optLong("time", 0);
                if (checkpoint.target_time > 0)
                    checkpoint.target_time = checkpoint.target_time / 1000;
                checkpoint.video_index = tmp.optInt("vIdx", 0);
                checkpoint.audio_index = tmp.optInt("aIdx", 0);
                checkpoint.subtitle_index = tmp.optInt("tIdx", 0);

                int audio_track = tmp.optInt("atId", 0);
                int subtitle_track = tmp.optInt("ttId", 0);
                /**
                 * check selected to sub/audio track if exits
                 * */
                if ( audio_track > 0 )
                    checkpoint.audio_track = audio_track-1;
                if ( subtitle_track > 0 )
                    checkpoint.subtitle_track = subtitle_track-1;
                return checkpoint;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no stored data, the checkpoint still returns enabled with target time 0.
            // Malformed JSON falls through and returns null, so open() proceeds without a
            // checkpoint.
            checkpoint.target_time = 0;
            return checkpoint;
        }

        return null;
    }

    /**
     * On a hit, the entry is put back under the same key and true is returned, which makes open()
     * skip the demuxer.
     */
    public final boolean checkCache(Uri[] uri) {
        if (!TextUtils.isEmpty(uri[0].toString())) {
            if (CacheManager.getInstance().getCache(uri[0].toString()) != null) {
                Logger2.info(TAG, "searchCache hit cache");
                Object tmpItem = CacheManager.getInstance().getCache(uri[0].toString());
                if ( tmpItem != null ) {
                    CacheManager.getInstance().putCache(uri[0].toString(), tmpItem);
                    return true;
                }
            }
        }
        return false;
    }

    public void setStatus(int status) {
        // The status is written under the monitor; logging and the callback happen outside it, so
        // the callback does not run while the query methods are blocked.
        synchronized (this) {
            this.status = status;
        }
        Logger2.info(TAG, "setDeMuxerStatus status=" + this.status);
        dispatchStatus();
    }

    /**
     * The flag is only set here, and release() calls this while holding lock before notifyAll.
     */
    public final void markReleased() {
        released = true;
    }
}
