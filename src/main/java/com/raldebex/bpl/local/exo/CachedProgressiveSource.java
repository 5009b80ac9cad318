package com.raldebex.bpl.local.exo;

import android.net.Uri;

import androidx.annotation.Nullable;

import app.player.PlayerControl;
import app.player.cache.DefaultRetryPolicy;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.CompositeMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import app.player.cache.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

/**
 * Wraps one ProgressiveMediaSource as its only child and keeps the most recently created period,
 * so G, w and H can reach it. The served library keeps the period's seek map and loader to
 * itself: G gives no position key and H leaves the period to the player's release.
 */
@Deprecated
public final class CachedProgressiveSource extends CompositeMediaSource<Void> {

    /**
     * Factory for {@link CachedProgressiveSource}.
     *
     */
    @Deprecated
    public static final class Builder {

        public final DataSource.Factory upstreamFactory;
        public @Nullable ExtractorsFactory extractorsFactory;
        public LoadErrorHandlingPolicy loadErrorPolicy;
        public int continueLoadingBytes;
        public @Nullable String customCacheKey;
        public @Nullable Object tag;
        public boolean used;

        /**
         * Creates a factory for {@link CachedProgressiveSource}s.
         *
         * @param upstreamFactory A data source factory for the data consumed by the source.
         */
        public Builder(DataSource.Factory upstreamFactory) {

            this.upstreamFactory = upstreamFactory;
            loadErrorPolicy = new DefaultRetryPolicy();
            // No setters exist for the error policy, interval, cache key or tag. Every source
            // therefore gets DefaultRetryPolicy, 1024 * 1024 = 1,048,576 bytes, and a null key and
            // tag.
            continueLoadingBytes = DEFAULT_LOADING_CHECK_INTERVAL_BYTES;
        }

        /**
         * Sets the {@link ExtractorsFactory} for the media source.
         *
         * <p>The default value is an instance of {@link DefaultExtractorsFactory}.
         *
         * @param extractorsFactory A {@link ExtractorsFactory} for the media source.
         * @return This factory, for convenience.
         * @throws IllegalStateException If {@link #build(Uri)} has already been called.
         */
        public Builder setExtractorsFactory(ExtractorsFactory extractorsFactory) {

            Assertions.checkState(!used);
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        /**
         * Returns a new {@link CachedProgressiveSource} using the current parameters.
         *
         * @param uri The {@link Uri}.
         * @return The new {@link CachedProgressiveSource}.
         */
        public CachedProgressiveSource build(Uri uri) {

            // Marked before building, so later setExtractorsFactory calls fail the state check.
            // build itself may still be called again.
            used = true;
            if (extractorsFactory == null) {
                extractorsFactory = new ExtractorsFactory();
            }
            return new CachedProgressiveSource(
                    uri,
                    upstreamFactory,
                    extractorsFactory,
                    loadErrorPolicy,
                    customCacheKey,
                    continueLoadingBytes,
                    tag);
        }

    }

    /**
     * The default value by which playback can be considered to have progressed for the loadable to
     * continue loading.
     */
    public static final int DEFAULT_LOADING_CHECK_INTERVAL_BYTES = 1024 * 1024;

    public final ProgressiveMediaSource.Factory sourceFactory;

    public ProgressiveMediaSource source;

    /**
     * Holds only the latest period. createPeriod overwrites it and releasePeriod does not clear
     * it.
     */
    public MediaPeriod innerSource;


    public CachedProgressiveSource(
            Uri uri,
            DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory,
            LoadErrorHandlingPolicy loadErrorPolicy,
            @Nullable String customCacheKey,
            int continueLoadingCheckIntervalBytes,
            @Nullable Object tag) {

        this.sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setLoadErrorHandlingPolicy(loadErrorPolicy)
                .setContinueLoadingCheckIntervalBytes(continueLoadingCheckIntervalBytes);
        this.source = sourceFactory.createMediaSource(new MediaItem.Builder().setUri(uri)
                .setCustomCacheKey(customCacheKey).setTag(tag).build());
    }


    /**
     * Applied to the child after construction. Returns this so the calls chain after build.
     */
    public CachedProgressiveSource setCustomCacheKey(String cacheKey) {

        source = sourceFactory.createMediaSource(source.getMediaItem().buildUpon()
                .setCustomCacheKey(cacheKey).build());

        return this;
    }

    public CachedProgressiveSource setCacheKeyFactory(PlayerControl control) {

        // The extractors already report to the control through ExtractorsFactory; the served
        // source takes no second one.
        return this;
    }

    public String G(long offset) {

        return null;
    }

    @Override
    public MediaItem getMediaItem() {
        return source.getMediaItem();
    }

    @Override
    public void onChildSourceInfoRefreshed(@Nullable Void id, MediaSource mediaSource, Timeline timeline) {

        // The child's timeline is republished unchanged as this source's own.
        refreshSourceInfo(timeline);

    }

    @Override
    public void releasePeriod(MediaPeriod mediaSource) {
        source.releasePeriod(mediaSource);
    }

    public int getSourceState() {

        // 0 when no period exists, 1 while it loads, 2 once it stopped loading.
        return innerSource == null ? 0 : innerSource.isLoading() ? 1 : 2;
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {

        innerSource = source.createPeriod(id, allocator, startPositionUs);
        return innerSource;
    }

    @Override
    public void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        // The child is registered with a null id, matching the Void type parameter, after the base
        // class is prepared.
        prepareChildSource(null, source);
    }

    public void releaseMediaSource() {
    }


}
