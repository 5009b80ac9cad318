/*
 * Builds the MediaSource for a Uri and puts one optional extractor delegate and an encryption
 * index behind the player's interfaces. Extractor queries go to the delegate when it is set and
 * fall back to 0, false or null when it is not. Seek, pause, close and some setters are not
 * handled here: they become callbacks on eventListener. Several getters read fields of
 * encryptIndex, which comes only from setEncryptIndex. buildMediaSource stores the Uri and creates
 * the HTTP factory that isFileComplete later uses, so a source should be built before encrypted
 * paths are checked.
 */
package com.raldebex.bpl.local.exo;

import android.content.Context;
import android.net.Uri;

import app.marker.MarkerFilter;
import app.media4.EncryptMarker;
import app.player.PlayerControl;
import app.player.cache.CacheDataSourceFactory;
import app.player.cache.CacheHolder;
import app.player.cache.EncryptIndexProvider;
import app.player.cache.ExtractorsFactory;
import app.player.cache.HttpDataSourceFactory;
import app.util.DeviceInfo;
import app.util.DeviceUtils2;
import app.util.Logger2;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.raldebex.bpl.common.FormatMetadata;
import com.raldebex.bpl.common.MediaExtractor2;
import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;
import stubs.NoOpStats;
import media.player.MediaPlayer2;

import java.util.List;
import java.util.Map;

public class ExoMediaSource implements MediaExtractor2, PlayerControl, EncryptIndexProvider {

    /**
     * Optional; each forwarding method checks it for null first.
     */
    public MediaExtractor2 delegate;

    public int sourceType;

    /**
     * Set to true by isFileComplete for an encrypted path and never cleared here.
     */
    public boolean indexed;

    public Uri uri;

    public ExtractorsFactory extractorsFactory;

    public EncryptIndex encryptIndex;

    /**
     * Replaced on each call to createDataSourceFactory; isFileComplete dereferences it for
     * encrypted paths.
     */
    public HttpDataSourceFactory dataSourceFactory;

    public MediaPlayer2.IndexListener indexListener;

    public MediaPlayer2.EventListener eventListener;



    public ExoMediaSource() {

    }

    public void setDebug(boolean debug) {
    }

    @Override
    public void setSourcePath(String path) {

        if(delegate != null) {
            delegate.setSourcePath(path);
        }

    }

    /**
     * The path is not stored; it only reaches the listener as error text.
     */
    @Override
    public void setCachePath(String cachePath) {

        if(eventListener != null) {
            eventListener.onErrorText(cachePath);
        }
    }

    public void setSourceType(int type) {

        sourceType = type;
    }

    @Override
    public void setTrackMetadata(List<TrackMetadata> trackMetadata) {

        if(delegate != null) {
            delegate.setTrackMetadata(trackMetadata);
        }
    }

    @Override
    public void onMoovRead(long moovSize, long available) {

        Logger2.log("ExoMediaSource", "onMoovReaded moovSize=" + moovSize + "--available=" + available);

        if(delegate != null) {
            delegate.onMoovRead(moovSize, available);
        }
    }

    @Override
    public void setQuality(int width, String spec) {

        // The width and spec are passed to the listener as a warning; quality is not changed here.
        if(eventListener != null) {
            eventListener.onWarning(width, spec);
        }
    }

    @Override
    public void setDataPath(String dataPath) {

        if(delegate != null) {
            delegate.setDataPath(dataPath);
        }
    }

    @Override
    public boolean isFileComplete(String path, long initSize) {

        // The delegate is told about the file, but the returned value depends only on the Uri
        // scheme and the path's marker below.
        if(delegate != null) {
            delegate.isFileComplete(path, initSize);
        }

        // A stored Uri with a non-network scheme always gives false; with no Uri stored yet, the
        // marker check still runs.
        if(uri != null && !DeviceInfo.isNetworkScheme(uri.getScheme())) {
            return false;
        }

        boolean result = false;

        // The last 12 characters of the path carry the encryption marker.
        if(path != null && path.length() > 12) {

            // For a 40-character path, the substring starts at index 28.
            String ext = path.substring(path.length() - 12);

            boolean encryptfile = EncryptMarker.isEncryptedFile(ext);

            if (encryptfile) {

                // type stays 0 for untyped markers and for markers the switch does not list.
                int type = 0;

                byte[] p = null;

                if (!MarkerFilter.isUntyped(ext)) {

                    switch (ext) {

                        case "56d3fbd2a209":

                            type = 2;

                            break;
                        case "NEMO ENCRYPT":

                            type = 1;

                            break;

                        case "we31to41get0":

                            type = 4;

                            // The served mp4 extractor keeps no key header block to read.
                            byte[] buff = null;

                            // Only the trailing 272 bytes are passed on.
                            if (buff != null && buff.length > 272) {


                                p = new byte[272];

                                // The copy starts at the last 272 bytes; for a 1000-byte buffer
                                // the offset is 728.
                                int offset = buff.length - p.length;

                                System.arraycopy(buff, offset, p, 0, p.length);
                            }

                            break;

                    }
                }

                // A null index only skips the listener; the path still counts as complete.
                EncryptIndex index = dataSourceFactory.getEncryptIndex(initSize, type, p);

                if(index != null) {

                    if(indexListener != null) {
                        indexListener.onIndex(index);
                    }
                }

                // Both flags turn true for every encrypted marker, whether or not an index came
                // back.
                result = true;

                indexed = true;


            }


        }

        return result;
    }

    @Override
    public boolean isReady() {

        return delegate != null && delegate.isReady();
    }

    @Override
    public Object readFrame(int trackindex, int offset, boolean fast) throws Exception {

        return delegate == null ? null : delegate.readFrame(trackindex, offset, fast);

    }

    @Override
    public int getState() {

        int result = 0;

        if(delegate != null) {
            result = delegate.getState();
        }

        return result;
    }

    @Override
    public void flushIndex() {

        if(delegate != null) {
            delegate.flushIndex();
        }
    }

    @Override
    public long getFileSize() {

        // Reports 0 until setEncryptIndex has supplied an index.
        return encryptIndex == null ? 0 : encryptIndex.getVideoLen();
    }

    @Override
    public int getDefaultTrackIndex() {

        int result = 0;

        if(delegate != null) {
            result = delegate.getDefaultTrackIndex();
        }

        return result;
    }

    // Packs the key, type and encrypt version into one value, one byte each.
    @Override
    public long getDurationUs() {

        // For example, key 0x12, type 0x03 and version 0x01 give 0x120301; any higher bits of each
        // field are dropped by the mask.
        return encryptIndex == null ? 0 : ((encryptIndex.getKey() & 0xFFL) << 16 | (encryptIndex.getType() & 0xFFL) << 8 | (encryptIndex.getEncryptVersion() & 0xFFL));
    }

    @Override
    public boolean isSeekable() {

        return NoOpStats.isFirstFlagSet(this);
    }

    @Override
    public int getSampleCount() {

        // Zero or negative lengths are reported as 0.
        return encryptIndex == null || encryptIndex.getAudioAddLen() <= 0 ? 0 : encryptIndex.getAudioAddLen();
    }

    @Override
    public boolean isEncryptedPath(String path) {

        return path != null && path.length() > 12 && EncryptMarker.isEncryptedFile(path.substring(path.length() - 12));
    }

    @Override
    public int getAudioTrackCount() {

        // The cast narrows the long length to int.
        return encryptIndex == null ? 0 : (int) encryptIndex.getEncryptVideoLen();
    }

    @Override
    public int getSubtitleTrackCount() {

        // Returns the value last given to setSourceType, 0 by default.
        return sourceType;
    }

    @Override
    public void seekTo(long seekUs) {

        // No seek happens here; the target only reaches the listener as a position change.
        if(eventListener != null) {
            eventListener.onPositionChanged(seekUs);
        }
    }

    @Override
    public void seekBy(long offset) {

        // The offset only reaches the listener through onLastUpdate.
        if(eventListener != null) {
            eventListener.onLastUpdate(offset);
        }
    }

    @Override
    public void seekToIndex(int index, int frameIndex) {

        // The two indices only reach the listener through onSizeChanged.
        if(eventListener != null) {
            eventListener.onSizeChanged(index, frameIndex);
        }
    }

    @Override
    public void setStartPosition(long position) {

        // The position only reaches the listener through onDurationChanged.
        if(eventListener != null) {
            eventListener.onDurationChanged(position);
        }
    }

    @Override
    public void close() {

        // The delegate is not closed; only the listener hears of it.
        if(eventListener != null) {
            eventListener.onFinished();
        }
    }

    @Override
    public void pause() {

        if(eventListener != null) {
            eventListener.onPauseRequested();
        }
    }

    @Override
    public boolean hasVideoTrack() {

        return delegate != null && delegate.hasVideoTrack();
    }

    @Override
    public boolean hasAudioTrack() {

        return delegate != null && delegate.hasAudioTrack();
    }

    @Override
    public boolean isInitialized() {

        return delegate != null && delegate.isInitialized();
    }

    @Override
    public String getVideoCodec() throws Exception {

        return delegate == null ? null : delegate.getVideoCodec();
    }

    @Override
    public String getAudioCodec() throws Exception {

        return delegate == null ? null : delegate.getAudioCodec();
    }

    @Override
    public List<FormatMetadata> getFormats() throws Exception {

        return delegate == null ? null : delegate.getFormats();
    }

    @Override
    public List<TrackMetadata> getTrackList() throws Exception {

        return delegate == null ? null : delegate.getTrackList();
    }

    @Override
    public int getMaxInputSize() {

        int result = 0;

        if(delegate != null) {
            result = delegate.getMaxInputSize();
        }

        return result;
    }

    @Override
    public boolean isIndexLoaded() {

        // True only after setEncryptIndex gave a non-null index; isFileComplete does not set it.
        return encryptIndex != null;
    }

    @Override
    public EncryptIndex getEncryptIndex() {

        return encryptIndex;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public void setDelegate(MediaExtractor2 delegate) {


        this.delegate = delegate;
    }

    public void setEncryptIndex(EncryptIndex encryptIndex) {
        this.encryptIndex = encryptIndex;
    }

    public void setIndexListener(MediaPlayer2.IndexListener indexListener) {

        this.indexListener = indexListener;
    }

    public void setEventListener(MediaPlayer2.EventListener eventListener) {

        this.eventListener = eventListener;
    }

    public static int inferContentType(Uri uri) {

        return Util.inferContentType(uri);
    }

    public DataSource.Factory createDataSourceFactory(Context context, Map<String, String> headers) {

        String userAgent = null;

        // The User-Agent from headers is used only when that key is present, so headers without it
        // still get the device user agent.
        if(headers == null || headers.isEmpty() || !headers.containsKey("User-Agent")) {

            userAgent = DeviceUtils2.getUserAgent(context);

        } else {

            userAgent = headers.get("User-Agent");
        }

        // Replaces any earlier factory, so isFileComplete works with the one from the latest
        // build.
        dataSourceFactory = new HttpDataSourceFactory(userAgent, null, 8000, 8000, true);

        if(headers != null && !headers.isEmpty()) {

            // The whole header map, User-Agent included, is also set as default request
            // properties.
            dataSourceFactory.setDefaultRequestProperties(headers);
        }

        // This object is registered as the transfer listener of the returned factory.
        return new CacheDataSourceFactory(context, dataSourceFactory).setTransferListener(this);
    }

    public final DataSource.Factory createCachedFactory(Context context, boolean cached, Map<String, String> headers) {

        DataSource.Factory sourceFactory;

        // The cache wraps the HTTP factory only when cached is true and CacheHolder has a cache;
        // with FLAG_IGNORE_CACHE_ON_ERROR, reads bypass the cache after a cache error.
        if(cached) {

            Cache cache = CacheHolder.getInstance(context).getCache();

            if(cache != null) {

                sourceFactory = new CacheDataSource.Factory().setCache(cache)
                        .setUpstreamDataSourceFactory(createDataSourceFactory(context, headers))
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

            } else {

                sourceFactory = createDataSourceFactory(context, headers);
            }

        } else {

            sourceFactory = createDataSourceFactory(context, headers);
        }


        return sourceFactory;
    }

    public MediaSource createMediaSource(Context context, Uri uri, Map<String, String> headers, String cacheKey, boolean cache) {

        return createSource(context, uri, false, headers, cacheKey, cache);
    }

    public MediaSource createSource(Context context, Uri uri, boolean dynamic, Map<String, String> headers, String cacheKey, boolean cache) {

        // dynamic only decides looping; cache is first filtered by isCacheableUri.
        boolean loop = dynamic;

        boolean cacheMediaSource = isCacheableUri(uri, cache);

        return buildMediaSource(context, uri, cacheMediaSource, loop, headers, cacheKey);
    }

    public MediaSource buildMediaSource(Context context, Uri uri, boolean cached, boolean loop, Map<String, String> headers, String cacheKey) {

        // Both are checked up front because the Uri is stored and the context supplies the
        // application context.
        if(context == null || uri == null) {
            throw new NullPointerException("Context or Uri is null...");
        }

        // Stored for isFileComplete's scheme check.
        this.uri = uri;

        int type = inferContentType(uri);

        BaseMediaSource source;

        // Content type 2 is HLS; everything else is loaded progressively.
        if(type != 2) {

            // A new factory per progressive build, so getExtractors reflects the latest one; this
            // object is registered on it through setDrmSessionManager.
            extractorsFactory = new ExtractorsFactory();

            // The extractors factory must be set before build, because build marks the builder
            // used and setExtractorsFactory would then fail its state check. setCustomCacheKey
            // runs after build and recreates the inner progressive source with the key.
            source = new CachedProgressiveSource.Builder(createCachedFactory(context.getApplicationContext(), cached, headers))
                    .setExtractorsFactory(extractorsFactory.setDrmSessionManager(this))
                    .build(uri)
                    .setCacheKeyFactory(this)
                    .setCustomCacheKey(cacheKey);

        } else {

            // HLS sources skip the cache key and the extractors factory.
            source = new HlsMediaSource.Factory(createCachedFactory(context.getApplicationContext(), cached, headers))
                    .createMediaSource(MediaItem.fromUri(uri));
        }

        // With loop set, the built source is wrapped to repeat.
        MediaSource result = loop ? new LoopingMediaSource(source) : source;

        return result;
    }

    public final boolean isCacheableUri(Uri uri, boolean isLocal) {

        if(uri == null) {

            // A null Uri or a Uri without a scheme is never cached.
            return false;
        }

        String scheme = uri.getScheme();

        if(scheme == null) {

            return false;
        }

        if(!isLocal) {

            // Caching also needs isLocal to be true; for example, a network-scheme Uri with
            // isLocal false gives false.
            return false;
        }

        return DeviceInfo.isNetworkScheme(scheme);

    }

    public j3.PlayerExtractor[] getExtractors() {

        // Null until a progressive source is built; HLS builds leave the previous value in place.
        return (this.extractorsFactory != null)?this.extractorsFactory.extractors:null;
    }

}
