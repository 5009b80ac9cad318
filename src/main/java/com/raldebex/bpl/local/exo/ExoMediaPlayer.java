/*
 * Adapts a SimpleExoPlayer to the app's MediaPlayer2 interface: setDataSource builds a media
 * source, setCacheEnabled prepares the player with it, and the other calls drive playback,
 * seeking, volume and video output. Library events come back through the Player.Listener,
 * AnalyticsListener and TransferListener callbacks and are passed on to the listeners the caller
 * registered. The player runs on the looper of params.handler, so its callbacks arrive on that
 * thread, and several demuxer callbacks post their work to that handler before any listener hears
 * it. A QtDemuxer opened in the constructor answers the format, track and metadata queries apart
 * from playback. seekInternal, resumePlayback and onPlayerError share the PlayStatus in seekState,
 * which lets an error be answered by seeking back to a saved position instead of being reported.
 */
package com.raldebex.bpl.local.exo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AuxEffectInfo;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;
import com.raldebex.bpl.common.FormatMetadata;
import com.raldebex.bpl.common.MediaExtractor2;
import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import player.PlayerCallback;
import demux.DemuxerListener;
import player.PlayerObserver;
import media.player.MediaPlayer2;
import media.player.PlayStatus;
import media.player.PlaybackEvents;
import media.player.PlayerConfig;
import app.player.cache.BitrateMeter;
import app.player.cache.TrackSelectionHelper;
import buffering.BufferedProgressHandler;
import subtitle.SubtitleCue2;
import app.thread.Task;
import app.thread.ThreadUtils;
import app.util5.PathUtils;
import app.media.track.TrackGroup2;
import app.media.track.TrackDescriptor;
import app.media.track.TrackItem;
import app.util.ErrorCodes;
import util.FrameCapture;
import app.util.Logger2;


public class ExoMediaPlayer implements MediaPlayer2, Player.Listener, AnalyticsListener, TransferListener,
        MediaExtractor2, DemuxerListener, PlayerCallback {

    private static final String TAG = "QT_ExoMediaPlayer";

    /**
     * Counts transferred bytes; started by the first network transfer in onTransferStart, stopped
     * in release, and given its listener by setPositionListener.
     */
    public final BitrateMeter networkMonitor;
    /**
     * Holds the TrackSelectionHelper built on exoPlayer and the constructor's
     * DefaultTrackSelector; track lookups, selections and changeAudioTrack go through it.
     */
    public final PlaybackEvents trackController;
    /**
     * The constructor's PlayerConfig, accepted only as PlayerOptions; its handler's looper is the
     * player's thread, and its trackInfo observer may be null, so each use checks it first.
     */
    public final PlayerConfig.PlayerOptions params;
    /**
     * Shared by seekInternal, resumePlayback and onPlayerError: a saved position and a status that
     * together decide whether an error is answered by seeking back.
     */
    public final PlayStatus seekState;

    public final SimpleExoPlayer exoPlayer;

    /**
     * Every ExoMediaSource made by createSingleSource once setDataSource has created the list;
     * nothing here clears it, so seekInternal and releaseTracks also reach holders from earlier
     * setDataSource calls.
     */
    public List<ExoMediaSource> sourceHolders;
    /**
     * The holder made last by createSingleSource; for a merged source this is the holder of the
     * last URI.
     */
    public ExoMediaSource currentSourceHolder;
    public MediaPlayer2.EventListener playerEventListener;
    public MediaPlayer2.IndexListener trackListener;
    public MediaPlayer2.BufferListener progressListener;
    public MediaPlayer2.PreparedListener preparedListener;
    /**
     * Receives onPlayerError's reports; it is called without a null check, so setInfoListener must
     * run before any error can occur.
     */
    public MediaPlayer2.InfoListener errorListener;
    /**
     * Set by setErrorListener; updateLoadProgress reports to it only when there is no
     * bufferManager.
     */
    public MediaPlayer2.ErrorListener loadProgressListener;
    public MediaPlayer2.VideoSizeListener videoSizeListener;
    /**
     * Opened in the constructor and nulled by flushIndex, after which the format, track and
     * metadata getters answer null or 0.
     */
    public QtDemuxer mediaInfoReader;
    /**
     * Exists only when params.autoPlay was set at construction; every use here is null-checked.
     */
    public BufferedProgressHandler bufferManager;
    public MediaPlayer2.CompletionListener completionListener;
    /**
     * Makes onPrepared fire once per setCacheEnabled: set by the first READY state or the first
     * rendered frame, whichever comes first, and cleared when preparing again.
     */
    private boolean preparedSent;
    public MediaPlayer2.StateListener surfaceListener;
    /**
     * Read by getVideoWidth and getVideoHeight when deciding whether to swap dimensions, and by
     * captureFrame as its first capture path.
     */
    public TextureView videoTextureView;
    /**
     * Taken from the SurfaceHolder in setDisplay for captureFrame; clearing the display does not
     * reset it, so captureFrame checks isValid before use.
     */
    public Surface surface;

    /**
     * Built by setDataSource and handed to the player by setCacheEnabled; getSourceState,
     * formatTime and releaseMediaSource act on it only when it is a CachedProgressiveSource.
     */
    public MediaSource mediaSource;
    /**
     * The app-wide meter from getSingletonInstance; transferMeter and the transfer callbacks
     * forward to it, so its estimates cover this player's transfers.
     */
    public final DefaultBandwidthMeter bandwidthMeter;
    /**
     * Audio track ids already tried by changeAudioTrack; created on first use and never cleared,
     * so each id is chosen as the next track at most once per player.
     */
    public ArrayList<String> triedAudioTracks;
    /**
     * Set by setMuted2; when true, onAudioRenderFirstFrame also calls resumePlayback.
     */
    public boolean muted;
    /**
     * Volume saved by setAutoPlay(true) and restored by setAutoPlay(false); 0 makes the restore
     * use full volume.
     */
    public float savedVolume;
    /**
     * Guards the one-time isSelected("00") call in onFirstFrameRendered; isSelected sets it too,
     * which suppresses that call.
     */
    public boolean hasRendered;

    /** The library's log lines go to the app's log (logDebug, logInfo, logWarn, logError below). */
    public final Log.Logger logger = new Log.Logger() {
        @Override
        public void d(String tag, String message) {
            logDebug(tag, message);
        }

        @Override
        public void i(String tag, String message) {
            logInfo(tag, message);
        }

        @Override
        public void w(String tag, String message) {
            logWarn(tag, message);
        }

        @Override
        public void e(String tag, String message) {
            logError(tag, message);
        }
    };

    /** The meter the player hands its sources: their transfers reach this player (onTransferStart ...). */
    public final BandwidthMeter transferMeter = new BandwidthMeter() {
        @Override
        public long getBitrateEstimate() {
            // Estimates come from the shared bandwidthMeter, which the constructor assigns before
            // the player is built.
            return ExoMediaPlayer.this.bandwidthMeter.getBitrateEstimate();
        }

        // Data sources that take their transfer listener from this meter report to
        // onTransferStart, onBytesTransferred and onTransferEnd, which in turn forward each event
        // to bandwidthMeter.
        @Override
        public TransferListener getTransferListener() {
            return ExoMediaPlayer.this;
        }

        @Override
        public void addEventListener(android.os.Handler eventHandler, BandwidthMeter.EventListener eventListener) {
            ExoMediaPlayer.this.bandwidthMeter.addEventListener(eventHandler, eventListener);
        }

        @Override
        public void removeEventListener(BandwidthMeter.EventListener eventListener) {
            ExoMediaPlayer.this.bandwidthMeter.removeEventListener(eventListener);
        }
    };

    public ExoMediaPlayer(PlayerConfig params) {
        this(true, null, params);
    }


    public ExoMediaPlayer(boolean isHwDecoder, String[] supportedFormats,
                          PlayerConfig params) {
        // Only PlayerOptions carries the handler, context, URIs and observer used below; any other
        // PlayerConfig, or null, is rejected.
        if (params instanceof PlayerConfig.PlayerOptions) {
            this.params = (PlayerConfig.PlayerOptions) params;
        } else {
            throw new IllegalArgumentException("This params must instanceof PlayerCoreParamsImpl!");
        }
        // The demuxer is opened on the configured URIs and encryption index before the player
        // exists, with this object as its listener.
        mediaInfoReader = new QtDemuxer(this);
        mediaInfoReader.open(this.params.sourceUris, this.params.encryptIndex);
        // 初始化App Logger
        Log.setLogger(logger);
        //关闭底层SDK的日志
        Log.setLogStackTraces(false);
        // supportsLoadProgress always returns true here, so the buffer manager exists exactly when
        // params.autoPlay is set.
        if (supportsLoadProgress() && this.params.autoPlay) {
            bufferManager = new BufferedProgressHandler(this, this.params.handler);
        }

        this.networkMonitor = new BitrateMeter(this.params.handler);

        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        // Adaptive selection lets the selector switch among tracks of a group; the parameters are
        // the context's defaults.
        DefaultTrackSelector dts = new DefaultTrackSelector(this.params.context, trackSelectionFactory);

        dts.setParameters(new DefaultTrackSelector.Parameters.Builder(this.params.context).build());

        // The extension renderer mode depends on isHwDecoder and params.playerType; see
        // buildRenderersFactory.
        RenderersFactory renderersFactory = buildRenderersFactory(isHwDecoder, supportedFormats, this.params.playerType, this);

        // Must be assigned before build: transferMeter, handed to the builder, reads this field on
        // every call.
        bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this.params.context);
        // Building on params.handler's looper makes that thread the player's application thread:
        // Player.Listener and AnalyticsListener callbacks arrive there, and getCurrentPosition
        // posts to the same handler to read the position.
        exoPlayer = new SimpleExoPlayer.Builder(this.params.context, renderersFactory)
                .setTrackSelector(dts).setLoadControl(new DefaultLoadControl())
                .setBandwidthMeter(transferMeter).setLooper(this.params
                        .handler.getLooper()).build();
        exoPlayer.addListener(this);
        // EventLogger writes through the library Log, which setLogger above routed to this
        // object's Logger2 methods.
        exoPlayer.addAnalyticsListener(new EventLogger(dts));
        exoPlayer.addAnalyticsListener(this);

        trackController = new TrackSelectionHelper(exoPlayer, dts);
        seekState = new PlayStatus();

        // Playback starts as soon as the player is ready only when an encryption index was given;
        // otherwise start() must be called.
        setAutoPlay2(this.params.encryptIndex != null);
    }

    /**
     * Runs on params.handler after setTrackMetadata posts it; without a trackInfo observer the
     * list is dropped.
     */
    private void notifyTrackMetadata(List list) {
        if (params.trackInfo != null) {
            params.trackInfo.onTrackListChanged(list);
        }
    }

    /**
     * Posted by setDurationRange: the first value goes to bufferManager.onMoovRead, and both
     * values go to the event listener's onTimeChanged.
     */
    private void dispatchMoovReaded(long moovSize, long available) {
        if (bufferManager != null) {
            bufferManager.onMoovRead(moovSize);
        }
        if (playerEventListener != null) {
            playerEventListener.onTimeChanged(moovSize, available);
        }
    }

    /**
     * Posted by isFileComplete, so onCacheProgress runs on the player's thread.
     */
    private void dispatchSniffer(String brand, long available) {
        if (playerEventListener != null) {
            playerEventListener.onCacheProgress(brand, available);
        }
    }

    /**
     * Shared body of seekTo and setAudioSessionId, which first choose exact or closest-sync
     * seeking.
     */
    public final void seekInternal(int msec) {
        // Negative targets become 0, so seekTo(-500) seeks to the start.
        msec = Math.max(msec, 0);
        if (bufferManager != null) {
            bufferManager.onSeek();
        }
        // When the status is idle and the saved position is not negative, the position before this
        // seek is saved for onPlayerError to seek back to.
        if (seekState.getPosition() >= 0 && seekState.getStatus() == PlayStatus.STATE_IDLE) {
            seekState.setPosition(getCurrentPosition());
        }
        // Read before seekTo so trackInfo.onSeekTo gets both target and origin, e.g. (60000,
        // 12000) for a jump from 12 s to 60 s.
        int curr = getCurrentPosition();
        exoPlayer.seekTo(msec);
        if (params.trackInfo != null) {
            params.trackInfo.onSeekTo(msec, curr);
        }
        // Foreground mode goes off for the seek; resumePlayback turns it back on after the next
        // first-frame callback.
        exoPlayer.setForegroundMode(false);

        seekState.onTimeUpdate(msec);

        // Every holder in the list is told of the seek; only when the list is null or empty does
        // the last-made holder get it alone.
        if (sourceHolders != null && sourceHolders.size() > 0) {
            for (int i = 0; i < sourceHolders.size(); i++) {
                if (sourceHolders.get(i) != null) {
                    sourceHolders.get(i).seekTo(msec);
                }
            }
        } else {
            if (currentSourceHolder != null) {
                currentSourceHolder.seekTo(msec);
            }
        }
    }

    /**
     * Only full volume or silence; unlike setAutoPlay, savedVolume is neither read nor changed.
     */
    public final void setVolumeInternal(boolean mute) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(mute ? 0f : 1f);
        }
    }

    /**
     * Called after a first rendered frame, and after the first audio frame when muted: keeps the
     * renderers in foreground mode and saves the current position.
     */
    public final void resumePlayback() {
        exoPlayer.setForegroundMode(
                true);

        // The saved position is where onPlayerError seeks back to.
        seekState.setPosition(getCurrentPosition());
        // With the status moved off PLAYING, onPlayerError's seek-back branch, which needs
        // PLAYING, does not apply until something sets PLAYING again.
        if (seekState.getStatus() == PlayStatus.STATE_PLAYING) {
            seekState.setStatus(PlayStatus.STATE_PAUSED);
        }
    }

    /**
     * Called from the first-frame callbacks when the event listener's onInfo returns false; the
     * current holder only gates the loop, which calls i() on each non-null extractor of every
     * holder in sourceHolders.
     */
    public void releaseTracks() {
        if (currentSourceHolder == null) return;

        for (int i = 0; i < sourceHolders.size(); i++) {
            if (sourceHolders.get(i) != null) {
                j3.PlayerExtractor[] extractors = sourceHolders.get(i).getExtractors();
                if (extractors != null) {
                    for (j3.PlayerExtractor ext :
                            extractors) {
                        if (ext != null) {
                            ext.i();
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike releaseTracks, touches only the last-made holder's extractors; onDemuxerStatusChanged
     * calls it.
     */
    public final void resetTrackBuffers() {
        if (currentSourceHolder == null) {
            return;
        }
        j3.PlayerExtractor[] extractors = currentSourceHolder.getExtractors();
        if (extractors != null) {
            for (j3.PlayerExtractor ext : extractors) {
                if (ext != null) {
                    ext.resetTrackBuffers();
                }
            }
        }
    }

    public final void onFirstFrameRendered() {
        // Runs at most once per player, since hasRendered stays true afterwards.
        if (!hasRendered) {
            trackController.isSelected("00");
            hasRendered = true;
        }
    }

    /**
     * The subtitle offset (NativeMediaPlayer.setSubtitleOffset). The modified library shifted its
     * own text renderer's cues by it; the served one has no such offset, and the app shifts the
     * cues it shows itself (SubtitleController.setOffset), so the video is left where it is.
     */
    public void setPositionInternal(long position) {
    }

    /**
     * The codecs string of the playing video format; an empty string when there is no player, no
     * format or no codecs value.
     */
    public String getDecoderInfo() {
        Format format = exoPlayer != null ? exoPlayer.getVideoFormat() : null;
        return format != null && format.codecs != null ? format.codecs : "";
    }

    /**
     * Only a CachedProgressiveSource reports a state; any other source, or none yet, gives 0.
     */
    @Override
    public int getSourceState() {
        if (mediaSource instanceof CachedProgressiveSource) {
            return ((CachedProgressiveSource) mediaSource).getSourceState();
        } else {
            return 0;
        }
    }

    public Format getCurrentFormat() {
        return exoPlayer != null ? exoPlayer.getVideoFormat() : null;
    }

    public u3.PlayerExtension getExtension() {
        return null;
    }

    public boolean isSourceReady() {
        return currentSourceHolder != null && currentSourceHolder.isReady();
    }

    public boolean hasAudioTrack2() {
        return trackController.isCompleted();
    }

    @Override
    public List<FormatMetadata> getFormats() throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getFormats() : null;
    }

    @Override
    public String getAudioCodec() throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getTrackInfoJson() : null;
    }

    @Override
    public int getTrackCount() {
        return mediaInfoReader != null ? mediaInfoReader.getStatus() : 0;
    }

    @Override
    public Object getMediaData(int first, int second, boolean flag) throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getMetadata(first, second, flag) : null;
    }

    // Returns 1004 when the current video decoder reports type 17, otherwise 1008.
    @Override
    public int getVideoRenderType() {
        DecoderCounters videoDecoderInfo = exoPlayer.getVideoDecoderCounters();
        // Null counters mean no video decoder is enabled yet; the configured type is returned so
        // refreshVideoFormat sees no change.
        if (videoDecoderInfo == null) {
            return params.playerType;
        }
        // The served library decodes through MediaCodec only: the hardware type.
        return 1008;
    }

    /**
     * With rotation 90 or 270 the stored width is the shown height: a 1920x1080 format rotated 90
     * degrees reports 1920 on API 21 and up, or below it when a TextureView is set; otherwise the
     * stored height, and 0 before any video format.
     */
    @Override
    public int getVideoHeight() {
        Format selectedFormat = exoPlayer.getVideoFormat();
        if (selectedFormat != null) {
            if ((selectedFormat.rotationDegrees == 90 || selectedFormat.rotationDegrees == 270)
                    && (Build.VERSION.SDK_INT >= 21 || videoTextureView != null))
                return selectedFormat.width;
            Logger2.debug(TAG, "getVideoHeight height=" + selectedFormat.height);
            return selectedFormat.height;
        } else {
            return 0;
        }
    }

    /**
     * Mirror of getVideoHeight: the same 1920x1080 format rotated 90 degrees reports a width of
     * 1080.
     */
    @Override
    public int getVideoWidth() {
        Format selectedFormat = exoPlayer.getVideoFormat();
        if (selectedFormat != null) {
            if ((selectedFormat.rotationDegrees == 90 || selectedFormat.rotationDegrees == 270)
                    && (Build.VERSION.SDK_INT >= 21 || videoTextureView != null))
                return selectedFormat.height;
            Logger2.debug(TAG, "getVideoWidth width=" + selectedFormat.width);
            return selectedFormat.width;
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasTrack(String lang) {
        return trackController.hasTrack(lang);
    }

    /**
     * Describes the video track: the playing video format, or, when none is selected yet, the
     * first video format found by scanning the current track groups in order; fromFormat gets null
     * when no group holds video.
     */
    @Override
    public TrackDescriptor getSubtitleInfo() {
        Format selectedFormat = exoPlayer.getVideoFormat();
        if (selectedFormat == null) {
            TrackGroupArray trackGroups = exoPlayer.getCurrentTrackGroups();
            if(trackGroups != null && trackGroups.length > 0){
                for(int g = 0; g < trackGroups.length; ++g){
                    TrackGroup group = trackGroups.get(g);
                    if(group != null && group.length > 0){
                        for(int j = 0; j < group.length; ++j){
                            Format format = group.getFormat(j);
                            if(MimeTypes.isVideo(format.sampleMimeType)) {
                                selectedFormat = format;
                                // This break leaves only the format loop; the check below then
                                // ends the group loop.
                                break;
                            }
                        }
                    }
                    if(selectedFormat != null){
                        break;
                    }
                }
            }
        }
        return TrackDescriptor.fromFormat(selectedFormat, null);
    }

    /**
     * The dispatch is posted to params.handler so the listener hears it on the player's thread;
     * the answer is always false.
     */
    @Override
    public boolean isFileComplete(String s, long l) {
        Logger2.info(TAG, "onSniffer brand=" + s + "--available=" + l);
        params.handler.post(() -> dispatchSniffer(s, l));
        return false;
    }

    @Override
    public void setTrackMetadata(List<TrackMetadata> trackList) {
        params.handler.post(() -> notifyTrackMetadata(trackList));
    }

    /**
     * Marks the player as rendered before selecting, so a later onFirstFrameRendered skips its own
     * isSelected call.
     */
    @Override
    public boolean isSelected(String lang) {
        hasRendered = true;
        return trackController.isSelected(lang);
    }

    @Override
    public List<TrackMetadata> getTrackList() throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getTracks() : null;
    }

    /**
     * Same search as getSubtitleInfo but for audio: the playing audio format, else the first audio
     * format in the current track groups, else null.
     */
    @Override
    public TrackDescriptor getTrackInfo() {
        Format selectedFormat = exoPlayer.getAudioFormat();
        if (selectedFormat == null) {
            TrackGroupArray trackGroups = exoPlayer.getCurrentTrackGroups();
            if(trackGroups != null && trackGroups.length > 0){
                for(int g = 0; g < trackGroups.length; ++g){
                    TrackGroup group = trackGroups.get(g);
                    if(group != null && group.length > 0){
                        for(int j = 0; j < group.length; ++j){
                            Format format = group.getFormat(j);
                            if(MimeTypes.isAudio(format.sampleMimeType)) {
                                selectedFormat = format;
                                break;
                            }
                        }
                    }
                    if(selectedFormat != null){
                        break;
                    }
                }
            }
        }
        return TrackDescriptor.fromFormat(selectedFormat, null);
    }

    /**
     * Captures a frame for key and position on a ThreadUtils task; captureFrame's result reaches
     * onFrameCaptured on that task's thread, not on params.handler.
     */
    @Override
    public void setDataSourceKey(final String key, final long position) {
        // The player answers only on its own thread, so its format is read here.
        final Format format = exoPlayer != null ? exoPlayer.getVideoFormat() : null;
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                Bitmap bmp = captureFrame(key, position, format);
                if (playerEventListener != null) {
                    playerEventListener.onFrameCaptured(bmp);
                }
            }
        });
    }

    @Override
    public TrackGroup2 getMediaInfo() {
        return trackController.getMediaInfo();
    }

    @Override
    public String getVideoCodec() throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getTrackInfoText() : null;
    }

    /**
     * States 2 and 3 are the library's STATE_BUFFERING and STATE_READY; only in them does
     * playWhenReady count, so an idle or ended player reports false.
     */
    @Override
    public boolean isPlaying() {
        int state = exoPlayer.getPlaybackState();
        if (state > 1 && state < 4) {
            return exoPlayer.getPlayWhenReady();
        } else {
            return false;
        }
    }

    /**
     * Taken from trackInfo.getSeekPosition(); 0 without an observer.
     */
    @Override
    public int getDefaultTrackIndex() {
        return params.trackInfo != null ?
                params.trackInfo.getSeekPosition() : 0;
    }

    /**
     * Negative positions report 0. The int cast keeps the low 32 bits, so positions above
     * Integer.MAX_VALUE ms wrap. ExoPlayer answers on its application thread only, so a read from
     * another thread (a subtitle track's) runs there, on params.handler, and is waited for.
     */
    @Override
    public int getCurrentPosition() {
        FutureTask<Long> read = new FutureTask<>(exoPlayer::getCurrentPosition);
        // On the player's own looper the read runs inline; posting it there and waiting would
        // block that looper for good.
        if (Looper.myLooper() == exoPlayer.getApplicationLooper()) {
            read.run();
        } else {
            // params.handler runs on the player's looper, set in the constructor, so the posted
            // read runs where ExoPlayer answers; this caller waits until it has run.
            params.handler.post(read);
        }
        long position;
        try {
            position = read.get();
        } catch (InterruptedException e) {
            // The reading track was cancelled (SubtitleTrackThread.cancel): its loop ends on its flag.
            Thread.currentThread().interrupt();
            position = 0;
        } catch (ExecutionException e) {
            // An exception from the player's getter is rethrown unchecked with its cause.
            throw new IllegalStateException(e.getCause());
        }
        if (position < 0) {
            position = 0;
        }
        return (int) position;
    }

    /**
     * When the duration is unknown the library returns C.TIME_UNSET, Long.MIN_VALUE + 1, whose low
     * 32 bits make this return 1.
     */
    @Override
    public int getDuration() {
        return (int) exoPlayer.getDuration();
    }

    /**
     * Answered by trackInfo.isBufferingNow(); false without an observer.
     */
    @Override
    public boolean hasAudioTrack() {
        return params.trackInfo != null && params.trackInfo.isBufferingNow();
    }

    /**
     * Answered by trackInfo.isPlayingNow(); false without an observer.
     */
    @Override
    public boolean isEncryptedSource() {
        return params.trackInfo != null && params.trackInfo.isPlayingNow();
    }

    /**
     * Answered by trackInfo.isReady(); false without an observer.
     */
    @Override
    public boolean isEnabled() {
        return params.trackInfo != null && params.trackInfo.isReady();
    }

    @Override
    public boolean isCached() {
        return true;
    }

    /**
     * Constant true; the constructor's buffer manager check depends on it.
     */
    @Override
    public boolean supportsLoadProgress() {
        return true;
    }

    /**
     * Moves to another audio track: records the current one as tried, picks the first track marked
     * selected and not yet tried, and returns trackController.hasTrack for its id.
     */
    @Override
    public boolean changeAudioTrack() {
        int currentAudioTrack = trackController.getState();
        Log.i(TAG, "try to change audiotrack = " + currentAudioTrack);
        TrackGroup2 trackInfo = trackController.getTrackInfo();
        // Fewer than two audio tracks leaves nothing to switch to.
        if (trackInfo == null || (trackInfo.audioTracks == null || trackInfo.audioTracks.size() < 2)) {
            return false;
        }
        if (triedAudioTracks == null) {
            triedAudioTracks = new ArrayList<>(trackInfo.audioTracks.size());
        }

        // The int state is stored as its decimal string, so it only matches ids written that way.
        // Example: tracks "1" and "2" both selected, state 1: "1" is recorded, "2" is picked and
        // recorded; a later call with state 2 finds no untried track and returns false.
        triedAudioTracks.add(String.valueOf(currentAudioTrack));

        String nextTrack = null;
        for (int i = 0; i < trackInfo.audioTracks.size(); i++) {
            TrackItem trackItem = trackInfo.audioTracks.get(i);
            if (trackItem != null && trackItem.selected
                    && !triedAudioTracks.contains(trackItem.id)) {
                nextTrack = trackItem.id;
                break;
            }
        }
        // No untried selected track: false, and nothing is switched.
        if (PathUtils.isNullOrEmpty(nextTrack)) {
            return false;
        } else {
            triedAudioTracks.add(nextTrack);
        }
        Log.i(TAG, "try to change audiotrack succ = " + nextTrack);
        return trackController.hasTrack(nextTrack);
    }

    /**
     * True once a video format exists; the playback state is not consulted.
     */
    @Override
    public boolean isBuffering() {
        return getCurrentFormat() != null;
    }

    /**
     * Answered by trackInfo.isPausedNow(); false without an observer.
     */
    @Override
    public boolean isInitialized() {
        return params.trackInfo != null && params.trackInfo.isPausedNow();
    }

    /**
     * Delegates to the cached source's G; any other source gives null.
     */
    @Override
    public String formatTime(long pos) {
        if (mediaSource instanceof CachedProgressiveSource) {
            return ((CachedProgressiveSource) mediaSource).G(pos);
        } else {
            return null;
        }
    }

    /**
     * Detaches the player's video output; the stored surface and TextureView fields stay set.
     */
    @Override
    public void releaseTexture() {
        Logger2.info(TAG, "releaseTexture");
        if (exoPlayer != null) {
            exoPlayer.clearVideoSurface();
        }
    }

    /**
     * Forwards the path to trackInfo.onSourceChanged; dropped without an observer.
     */
    @Override
    public void setDataPath(String path) {
        if (params.trackInfo != null) {
            params.trackInfo.onSourceChanged(path);
        }
    }

    /**
     * Forwards the path to trackInfo.onTitleChanged; dropped without an observer.
     */
    @Override
    public void setSourcePath(String path) {
        if (params.trackInfo != null) {
            params.trackInfo.onTitleChanged(path);
        }
    }

    /**
     * Copied into each holder when createSingleSource makes it, so it must be set before
     * setDataSource for the sources to get it.
     */
    @Override
    public void setEventListener(MediaPlayer2.EventListener l) {
        playerEventListener = l;
    }

    @Override
    public void setPreparedListener(MediaPlayer2.PreparedListener l) {
        preparedListener = l;
    }

    /**
     * Copied into each holder made after this call; holders already made keep the listener they
     * had.
     */
    @Override
    public void setIndexListener(MediaPlayer2.IndexListener r) {
        this.trackListener = r;
    }

    /**
     * Stored for updateLoadProgress and also handed to bufferManager when one exists.
     */
    @Override
    public void setErrorListener(MediaPlayer2.ErrorListener l) {
        loadProgressListener = l;
        if (bufferManager != null) {
            bufferManager.setProgressListener(l);
        }
    }

    /**
     * Stored as errorListener, which onPlayerError calls unchecked.
     */
    @Override
    public void setInfoListener(MediaPlayer2.InfoListener l) {
        errorListener = l;
    }

    @Override
    public void setCompletionListener(MediaPlayer2.CompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setBufferListener(MediaPlayer2.BufferListener l) {
        progressListener = l;
    }

    @Override
    public void setVideoSizeListener(MediaPlayer2.VideoSizeListener l) {
        videoSizeListener = l;
    }

    /**
     * Used by onSurfaceSizeChanged and by X(), neither of which checks it for null.
     */
    @Override
    public void setStateListener(MediaPlayer2.StateListener l) {
        surfaceListener = l;
    }

    /**
     * Handed to networkMonitor, which reports through it.
     */
    @Override
    public void setPositionListener(MediaPlayer2.PositionListener l) {
        if (networkMonitor != null) {
            networkMonitor.setListener(l);
        }
    }

    @Override
    public void setOwnerCallback(MediaPlayer2.OwnerCallback callback) {

    }

    @Override
    public void setDataSource(Uri[] sources, final Map<String, String> headers) {
        // Created once, before any holder, so createSingleSource can record each holder in it.
        if (sourceHolders == null) {
            sourceHolders = new ArrayList<>();
        }
        // One local URI (no scheme, or file) with an encryption index whose getAudioAddLen() is
        // positive is played as two streams, the URI plus the video suffix and plus the audio
        // suffix, merged into one source.
        if (sources.length == 1) {
            if (sources[0].getScheme() == null || "file".equals(sources[0].getScheme())) {
                EncryptIndex index = params.encryptIndex;
                if (index != null && index.getAudioAddLen() > 0) {
                    Uri[] v = new Uri[]{
                            Uri.parse(sources[0].toString() + LocalDataSource.ENCRYPT_VIDEO_SUFFIX),
                            Uri.parse(sources[0].toString() + LocalDataSource.ENCRYPT_AUDIO_SUFFIX)
                    };
                    mediaSource = createMergedSource(v, headers);
                    return;
                }
            }
            // Any other single URI, including a local one without such an index, becomes one
            // source.
            mediaSource = createSingleSource(sources[0], headers);
        } else {
            // Several URIs are played as one merged source, one child per URI in order.
            mediaSource = createMergedSource(sources, headers);
        }
    }

    @Override
    public void start() {
        Logger2.debug(TAG, "start");
        // Playback begins once the prepared player reaches STATE_READY.
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Pauses by clearing playWhenReady without touching the source; preparing is done by
     * setCacheEnabled.
     */
    @Override
    public void prepare() {
        Logger2.debug(TAG, "pause");
        exoPlayer.setPlayWhenReady(false);
    }

    /**
     * Stops playback; unlike release, the player can be prepared again afterwards.
     */
    @Override
    public void reset() {
        exoPlayer.stop();
    }

    /**
     * Tears down the demuxer, buffer manager, byte counter and player in that order, then resets
     * the library's logger so its later lines no longer route through this object.
     */
    @Override
    public void release() {
        Logger2.info(TAG, "release");
        if (mediaInfoReader != null) {
            mediaInfoReader.release();
        }
        if (bufferManager != null) {
            bufferManager.release();
        }
        if (networkMonitor != null) {
            networkMonitor.stop();
        }

        final SimpleExoPlayer player = exoPlayer;
        player.release();

        Log.setLogger(Log.Logger.DEFAULT);
    }

    /**
     * The holder's surface is also kept for captureFrame; holder must not be null.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        Logger2.debug(TAG, "setDisplay");
        exoPlayer.setVideoSurfaceHolder(holder);
        surface = holder.getSurface();
    }

    /**
     * Clears the video output, logged as releaseDisplay; the kept surface remains for
     * captureFrame, which checks its validity.
     */
    @Override
    public void selectSubtitle() {
        Logger2.debug(TAG, "releaseDisplay");
        exoPlayer.clearVideoSurface();
    }

    /**
     * The view is kept for dimension swaps and frame capture as well as given to the player.
     */
    @Override
    public void setTextureView(TextureView textureView) {
        Logger2.debug(TAG, "setVideoTextureView textureView=" + textureView);
        videoTextureView = textureView;
        exoPlayer.setVideoTextureView(videoTextureView);
    }

    /**
     * After this, release() skips the demuxer and the format, track and metadata queries return
     * null or 0.
     */
    @Override
    public void flushIndex() {
        if (mediaInfoReader != null) {
            mediaInfoReader.release();
            mediaInfoReader = null;
        }
    }

    /**
     * Only a CachedProgressiveSource is released; onDemuxerStatusChanged calls this for statuses
     * 2, 4 and 5.
     */
    public void releaseMediaSource() {
        if (mediaSource instanceof CachedProgressiveSource) {
            ((CachedProgressiveSource) mediaSource).releaseMediaSource();
        }
    }

    /**
     * Works as mute: true saves the current volume and silences, false restores it. Example: at
     * 0.6, true saves 0.6 and false restores 0.6; two true calls in a row save 0, so false then
     * restores 1.
     */
    @Override
    public void setAutoPlay(boolean mute) {
        if (exoPlayer != null) {
            if (mute) {
                savedVolume = exoPlayer.getVolume();
                exoPlayer.setVolume(0);
            } else {
                exoPlayer.setVolume(savedVolume > 0 ? savedVolume : 1);
            }
        }
    }

    /**
     * Only STATE_READY counts; a buffering or ended player is not prepared.
     */
    @Override
    public boolean isPrepared() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY;
    }

    /** Mirroring is done by the surface the video is drawn on; the decoder has nothing to change. */
    @Override
    public void setEnabled(boolean enabled) {
    }

    /**
     * Rotation of the playing video format, or 0 without one.
     */
    @Override
    public int getRotation() {
        Format format = exoPlayer != null ? exoPlayer.getVideoFormat() : null;
        return format != null ? format.rotationDegrees : 0;
    }

    /** The picture's width, as MediaPlayer2's callers read it (NativeMediaPlayer.onPrepared). */
    @Override
    public int getAudioSessionId() {
        return getVideoWidth();
    }

    @Override
    public int getBufferPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    /**
     * Records the flag for onAudioRenderFirstFrame and sets volume 0 or 1 directly.
     */
    public void setMuted2(boolean mute) {
        muted = mute;
        setVolumeInternal(muted);
    }

    /**
     * The value becomes the player's video scaling mode, so it must be one of the library's
     * C.VIDEO_SCALING_MODE_ values.
     */
    @Override
    public void setCurrentTrack(int track) {
        exoPlayer.setVideoScalingMode(track);
    }

    /**
     * Sets playWhenReady directly; the constructor uses it to start playback only when an
     * encryption index was given.
     */
    public void setAutoPlay2(boolean autoPlay) {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(autoPlay);
        }
    }

    /**
     * Sets the playback speed with pitch unchanged, e.g. 1.5 plays half again as fast; zero or
     * negative values are ignored.
     */
    @Override
    public void setVolume(float playSpeed) {
        Logger2.debug(TAG, "setPlaySpeed=" + playSpeed);
        if (exoPlayer != null && playSpeed > 0) {
            exoPlayer.setPlaybackParameters(new PlaybackParameters(playSpeed));
        }
    }

    /**
     * true repeats the current item, false plays it once.
     */
    @Override
    public void setScreenOn(boolean looping) {
        Logger2.debug(TAG, "isLooping=" + looping);
        if (exoPlayer != null) {
            exoPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * Seeks the player directly, bypassing seekInternal, so seekState, trackInfo and the holders
     * are not told.
     */
    public void setStartPosition(long playbackPositionMs) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(playbackPositionMs);
        }
    }

    /**
     * Attaches the given auxiliary effect and send level to the audio output.
     */
    @Override
    public void setSpeed(int effectId, float sendLevel) {
        if (exoPlayer != null) {
            exoPlayer.setAuxEffectInfo(new AuxEffectInfo(effectId, sendLevel));
        }
    }

    /**
     * true forbids switching the display's frame rate; false allows it only when the switch is
     * seamless.
     */
    @Override
    public void setMuted(boolean dropFrames) {
        if (exoPlayer != null) {
            // The served library drops late frames itself; what stays is whether it may switch the
            // display's frame rate to the video's.
            exoPlayer.setVideoChangeFrameRateStrategy(dropFrames ? C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF : C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_ONLY_IF_SEAMLESS);
        }
    }

    /**
     * Prepares the player with mediaSource, so setDataSource must run first; enable keeps the
     * current position, e.g. one set by setStartPosition, while false starts from the default
     * position. preparedSent is cleared so the next READY or first frame reports onPrepared again.
     */
    @Override
    public void setCacheEnabled(boolean enable) {
        Logger2.debug(TAG, "prepareAsync");
        preparedSent = false;
        exoPlayer.prepare(mediaSource, !enable,
                true);
    }

    /**
     * Reached once per preparation through preparedSent; reports to completionListener.
     */
    @Override
    public void onPrepared() {
        Logger2.info(TAG, "onPrepared");
        if (completionListener != null) {
            completionListener.onPrepared(this);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Logger2.debug(TAG, "onPlayerStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);
        // States follow the library's numbering: 2 buffering, 3 ready, 4 ended; 1, idle, is
        // ignored.
        switch (playbackState) {
            // Buffering start is reported as info 701 with the buffered percentage.
            case 2: {
                int percentage = exoPlayer.getBufferedPercentage();
                if (bufferManager != null) {
                    bufferManager.onBufferingStart();
                }
                if (playerEventListener != null) {
                    playerEventListener.onInfo(this, 701, percentage);
                }
                Logger2.debug(TAG, "onPlayerStateChanged BUFFERING_START bufferPercentage=" + percentage);
                break;
            }
            // Every READY state reports info 702, while onPrepared goes out only on the first
            // after preparation.
            case 3: {
                if (!preparedSent) { preparedSent = true; onPrepared(); } // first ready = prepared
                int percentage = exoPlayer.getBufferedPercentage();
                if (bufferManager != null) {
                    bufferManager.onBufferingEnd();
                }
                if (playerEventListener != null) {
                    playerEventListener.onInfo(this, 702, percentage);
                }
                Logger2.debug(TAG, "onPlayerStateChanged BUFFERING_END bufferPercentage=" + percentage);
                break;
            }
            case 4: {
                // The end of playback goes to preparedListener.onCompletion, which must be set.
                preparedListener.onCompletion(this);
                break;
            }
        }
    }

    @Override
    public void onPlayerError(PlaybackException playbackError) {
        // The player reports ExoPlaybackException only.
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        PlayerObserver track = params.trackInfo;
        // Observer state 6 suppresses all handling, including stopping the buffer manager.
        if (track != null && track.getCurrState() == 6) {
            return;
        }

        if (bufferManager != null) {
            bufferManager.stop();
        }

        Logger2.debug(TAG, "onPlayerError mSeekHandler SeekState=" + seekState.getStatus() + "--LastPosition=" + seekState.getPosition());

        // An error while seeking: go back to the last known position instead of reporting it
        if (seekState.getStatus() == PlayStatus.STATE_PLAYING && seekState.getPosition() >= 0) {
            // After seeking back the status becomes idle and the saved position STATE_NONE, so the
            // next error takes this branch only if the status is set to PLAYING again.
            exoPlayer.seekTo(seekState.getPosition());
            seekState.setStatus(PlayStatus.STATE_IDLE);
            seekState.setPosition(PlayStatus.STATE_NONE);
            return;
        }

        // extra starts as the renderer index and is replaced by the HTTP status for a bad
        // response, e.g. 404.
        int rendererIndex = error.rendererIndex;
        int extra = error.rendererIndex;
        int type = error.type;
        String msg;
        switch (type) {
            // Type 0 carries a source exception, 1 a renderer exception and 2 an unexpected one;
            // each is printed and its stack trace becomes the message.
            case 0: {
                error.getSourceException().printStackTrace();
                msg = Logger2.getStackTraceString(error.getSourceException());
                if (error.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException) {
                    extra = ((HttpDataSource.InvalidResponseCodeException) error.getSourceException()).responseCode;
                }
                break;
            }
            case 1: {
                error.getRendererException().printStackTrace();
                msg = Logger2.getStackTraceString(error.getRendererException());
                break;
            }
            case 2: {
                error.getUnexpectedException().printStackTrace();
                msg = Logger2.getStackTraceString(error.getUnexpectedException());
                break;
            }
            // Types 4 and 5 use the whole error's trace; any other type, 3 included, gives an
            // empty message.
            case 4: {
                error.printStackTrace();
                msg = Logger2.getStackTraceString(error);
                break;
            }
            case 5: {
                error.printStackTrace();
                msg = Logger2.getStackTraceString(error);
                break;
            }
            default: {
                msg = "";
                break;
            }
        }

        // The code is derived from the message text alone, not from type or extra.
        int errCode = ErrorCodes.errorCodeOf(msg);
        Logger2.error(TAG, "onPlayerError type=" + type + ", rendererIndex=" + rendererIndex + ", extra=" + extra + ", errCode=" + errCode + ", msg=" + msg);

        // setInfoListener must have run, since this call is not null-checked.
        errorListener.onError(this, type, extra, msg, errCode);
    }

    @Override
    public void onBufferingUpdate(int percentage) {
        if (progressListener != null) {
            progressListener.onBuffer(percentage);
        }
    }

    /**
     * The buffer manager, when present, takes the progress instead of the listener; otherwise the
     * value is truncated, e.g. 42.9 becomes 42.
     */
    @Override
    public void updateLoadProgress(float progress) {
        if (bufferManager != null) {
            bufferManager.updateProgress(progress);
        } else if (loadProgressListener != null) {
            loadProgressListener.onBufferingUpdate(this, (int) progress);
        }
    }

    /**
     * Forwarded so the shared meter sees each transfer this player's sources make.
     */
    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        bandwidthMeter.onTransferInitializing(source, dataSpec, isNetwork);
    }

    @Override
    public void onTransferStart(DataSource dataType, DataSpec dataSpec, boolean isNetwork) {
        bandwidthMeter.onTransferStart(dataType, dataSpec, isNetwork);
        // Transfers start on the loader thread, where ExoPlayer 2.16+ refuses player calls.
        if (Looper.myLooper() == exoPlayer.getApplicationLooper() && exoPlayer.getPlaybackState() == 2) {
            Logger2.debug(TAG, "onTransferStart isNetwork=" + isNetwork);
        }
        // The byte counter is started by the first network transfer and left running; local
        // transfers never start it.
        if (networkMonitor != null && isNetwork && !networkMonitor.isRunning()) {
            networkMonitor.start();
        }
        if (playerEventListener != null) {
            // Reports whether the transfer is networked and its URI scheme, e.g. https, or an
            // empty string when there is none.
            playerEventListener.onStateUpdate(isNetwork,
                    dataSpec != null && dataSpec.uri.getScheme() != null ? dataSpec.uri.getScheme() : "");
        }
    }

    /**
     * Each chunk's size goes to the shared meter, the byte counter, the buffer manager and the
     * event listener.
     */
    @Override
    public void onBytesTransferred(DataSource dataType, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        bandwidthMeter.onBytesTransferred(dataType, dataSpec, isNetwork, bytesTransferred);
        if (networkMonitor != null) {
            networkMonitor.addBytes(bytesTransferred);
        }
        if (bufferManager != null) {
            bufferManager.onBytesRead(bytesTransferred);
        }
        if (playerEventListener != null) {
            playerEventListener.onBufferingChanged(isNetwork, bytesTransferred);
        }
    }

    @Override
    public void onTransferEnd(DataSource dataType, DataSpec dataSpec, boolean isNetwork) {
        bandwidthMeter.onTransferEnd(dataType, dataSpec, isNetwork);
        Logger2.debug(TAG, "onTransferEnd isNetwork=" + isNetwork);
        // onMuteChanged serves as the end notice, carrying the network flag.
        if (playerEventListener != null) {
            playerEventListener.onMuteChanged(isNetwork);
        }
    }

    /**
     * A fast seek: CLOSEST_SYNC snaps to a nearby sync frame, and the parameters stay set for
     * later seeks until seekTo sets EXACT; the log line's position read may wait on the player's
     * thread.
     */
    @Override
    public void setAudioSessionId(int msec) {
        Logger2.debug(TAG, "fastSeekTo msec=" + msec + "--CurrentPosition=" + getCurrentPosition());
        exoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC);
        seekInternal(msec);
    }



    /**
     * Info 4 goes out first; if the listener returns false and the content is audio only, with an
     * audio format but no video format, the extractors are released. A muted player then resumes
     * as after a video frame.
     */
    @Override
    public void onAudioRenderFirstFrame() {
        if (playerEventListener != null && !playerEventListener.onInfo(this, 4, 0)) {
            if (exoPlayer != null && exoPlayer.getAudioFormat() != null && exoPlayer.getVideoFormat() == null) {
                releaseTracks();
            }
        }
        if (muted) {
            Logger2.info(TAG, "onAudioRenderFirstFrame...");
            resumePlayback();
        }
    }

    /**
     * First video frame: reports prepared if READY has not, sends rendering start, and releases
     * extractors when the listener returns false and a video format exists.
     */
    @Override
    public void onRenderedFirstFrame() {
        Logger2.info(TAG, "onRenderedFirstFrame");
        if (!preparedSent) { preparedSent = true; onPrepared(); } // a frame shown comes after prepared
        if (playerEventListener != null && !playerEventListener.onInfo(this, MediaPlayer2.MEDIA_INFO_VIDEO_RENDERING_START, 0)) {
            if (exoPlayer != null && exoPlayer.getVideoFormat() != null) {
                releaseTracks();
            }
        }
        // These run even when onInfo returned true: mark rendered once, save the position and
        // return to foreground mode.
        onFirstFrameRendered();
        resumePlayback();

        if (bufferManager != null) {
            bufferManager.onFirstFrameRendered(); // Notify rendered
        }
    }

    /**
     * Reports tracks only once trackController is ready; the refreshVideoFormat argument may
     * change params.playerType as it is evaluated.
     */
    @Override
    public void onTracksChanged(Tracks trackSelections) {
        Logger2.debug(TAG, "onTracksChanged");
        if (playerEventListener != null && trackController.isReady()) {
            playerEventListener.onTrackSelected(hasAudioTrack2(), getMediaInfo(), refreshVideoFormat());
        }
        // With tracks present, each Mp4PlayerExtractor of the last-made holder gets
        // trackController's state and progress through l.
        if (currentSourceHolder != null && !trackSelections.isEmpty()) {
            j3.PlayerExtractor[] extractors = currentSourceHolder.getExtractors();
            if (extractors != null && extractors.length > 0) {
                for (j3.PlayerExtractor extractor : extractors) {
                    // Only extractors of type Mp4PlayerExtractor receive the current audio track and selected
                    // track index. Other extractor types are left untouched.
                    if (extractor instanceof com.google.android.exoplayer2.extractor.mp4.Mp4PlayerExtractor) {
                        extractor.l(trackController.getState(), trackController.getProgress());
                    }
                }
            }
        }
    }

    /**
     * True only when the render type changed, which also stores it: playerType 1004 with a video
     * decoder in use gives 1008, stores it and returns true; the next call returns false.
     */
    public final boolean refreshVideoFormat() {
        int renderType = getVideoRenderType();
        if (params.playerType != renderType) {
            params.playerType = renderType;
            return true;
        }
        return false;
    }

    /**
     * Fires for loading starting and stopping alike; the new state is not passed on.
     */
    @Override
    public void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean state) {
        if (playerEventListener != null) {
            playerEventListener.onPauseRequested();
        }
    }

    /**
     * Copies each library cue's text, layout, size and bitmap fields into a SubtitleCue2, in
     * order; a null or empty list is not forwarded.
     */
    @Override
    public void onCues(List<Cue> cues) {
        if (cues != null && !cues.isEmpty()) {
            List<SubtitleCue2> subtitleCues = new ArrayList<>();
            for (Cue cue : cues) {
                subtitleCues.add(new SubtitleCue2(cue.text, cue.textAlignment, cue.multiRowAlignment, cue.bitmap, cue.line, cue.lineType, cue.lineAnchor, cue.position, cue.positionAnchor, cue.textSizeType,
                        cue.textSize, cue.size, cue.bitmapHeight, cue.windowColorSet));
            }
            if (playerEventListener != null) {
                playerEventListener.onSubtitleCues(subtitleCues);
            }
        }
    }

    /**
     * Pixel aspect ratio is only logged; the listener, which must be set, gets width, height and
     * unapplied rotation.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        int width = videoSize.width;
        int height = videoSize.height;
        int unAppliedRotationDegrees = videoSize.unappliedRotationDegrees;
        float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
        Logger2.debug(TAG, "onVideoSizeChanged width=" + width + ", height=" + height + ", unAppliedRotationDegrees=" + unAppliedRotationDegrees + ", pixelWidthHeightRatio=" + pixelWidthHeightRatio);
        videoSizeListener.onVideoSizeChanged(this, width, height, unAppliedRotationDegrees);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Logger2.debug(TAG, "onSurfaceSizeChanged width=" + width + ", height=" + height);
        surfaceListener.onStateChanged(width, height);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        Logger2.debug(TAG, "onVideoInputFormatChanged");
        if (playerEventListener != null) {
            playerEventListener.onVideoInputFormatChanged(format);
        }
    }

    @Override
    public void onVideoOutputFormatChanged() {
        Logger2.debug(TAG, "onVideoOutputFormatChanged");
        if (playerEventListener != null) {
            playerEventListener.onVideoOutputFormatChanged();
        }
    }

    @Override
    public void onAudioOutputFormatChanged() {
        Logger2.debug(TAG, "onAudioOutputFormatChanged");
        if (playerEventListener != null) {
            playerEventListener.onAudioOutputFormatChanged();
        }
    }

    /**
     * Passed on as onTrackChanged with speed and cost unchanged.
     */
    @Override
    public void onFirstFrameCost(int speed, long cost) {
        Logger2.debug(TAG, "firstFrameCost");
        if (playerEventListener != null) {
            playerEventListener.onTrackChanged(speed, cost);
        }
    }

    /**
     * Also the targets of the library Logger above, so library info lines land in Logger2.
     */
    @Override
    public void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    @Override
    public void logException(String tag, Throwable tr) {
        Logger2.error(tag, Logger2.getStackTraceString(tr));
    }

    @Override
    public void onCodecNoOutput(int noOutputCounter) {
        Logger2.debug(TAG, "codecNoOutput");
        if (playerEventListener != null) {
            playerEventListener.onPlaybackState(noOutputCounter);
        }
    }

    @Override
    public void onHardCodecUnsupported(int defaultSize, String mimeType) {
        Logger2.debug(TAG, "hardCodecUnSupport");
        if (playerEventListener != null) {
            playerEventListener.onErrorDetail(defaultSize, mimeType);
        }
    }

    @Override
    public void onMimeTypeUnsupported(String mimeType) {
        Logger2.debug(TAG, "mimeTypeUnSupport");
        if (playerEventListener != null) {
            playerEventListener.onHintChanged(mimeType);
        }
    }

    @Override
    public void onHardCodecInitError(String mimeType) {
        Logger2.debug(TAG, "hardCodecInitError mimeType = " + mimeType);
        if (playerEventListener != null) {
            playerEventListener.onCookieSet(mimeType);
        }
    }

    @Override
    public void onSourceFile(String filePath) {
        if (playerEventListener != null) {
            playerEventListener.onDebugTag(filePath);
        }
    }

    @Override
    public void onException(Exception exception) {
        if (playerEventListener != null) {
            playerEventListener.onException(exception);
        }
    }

    @Override
    public void onCodecAdvanceInitStatus(boolean support) {
        Logger2.debug(TAG, "codecAdvanceInitStatus = " + support);
        if (playerEventListener != null) {
            playerEventListener.onAutoPlayChanged(support);
        }
    }

    /**
     * All five counters pass unchanged to onStats.
     */
    @Override
    public void onDecodeInit(long eventTime, long decodedFramesNum, long droppedFramesNum, long mergeChildCount, int droppedFrames) {
        Logger2.debug(TAG, "onDecodeIniton");
        if (playerEventListener != null) {
            playerEventListener.onStats(eventTime, decodedFramesNum, droppedFramesNum, mergeChildCount, droppedFrames);
        }
    }

    @Override
    public void onHardwareEnabled() {
        Logger2.debug(TAG, "hardwareEable");
        if (playerEventListener != null) {
            playerEventListener.onRetry();
        }
    }

    /**
     * Buffer manager progress, or 0 when none was created because params.autoPlay was false.
     */
    @Override
    public int getAudioTrack() {
        return bufferManager != null ? bufferManager.getProgress() : 0;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Logger2.debug(TAG, "onPlaybackParametersChanged pitch=" + playbackParameters.pitch);
    }

    /**
     * Statuses 2, 4 and 5 reset the last-made holder's track buffers, then release a cached
     * progressive source; other statuses are only logged.
     */
    @Override
    public void onDemuxerStatusChanged(int status) {
        Logger2.info(TAG, "ffmpegDeMuxerStatusChange state=" + status);
        if (status == 5 || status == 4 || status == 2) {
            resetTrackBuffers();
            releaseMediaSource();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean resume) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean resume) {

    }

    /**
     * Reported to the event listener as onCompleted.
     */
    @Override
    public void onPlaybackStalled() {
        if (playerEventListener != null) {
            playerEventListener.onCompleted();
        }
    }

    @Override
    public void logWarn(String key, String event) {

    }

    /**
     * Logged as surface creation; calls the state listener's onStart, which must be set.
     */
    public void X() {
        Logger2.debug(TAG, "onSurfaceCreated");
        surfaceListener.onStart();
    }

    /**
     * Exact seek: EXACT parameters stay set until setAudioSessionId changes them; the log line's
     * position read may wait on the player's thread.
     */
    @Override
    public void seekTo(int msec) {
        Logger2.debug(TAG, "seekTo mSeekHandler msec=" + msec + "--CurrentPosition=" + getCurrentPosition());
        exoPlayer.setSeekParameters(SeekParameters.EXACT);
        seekInternal(msec);
    }

    /**
     * Logged as moov size and available, then posted to params.handler for dispatchMoovReaded.
     */
    @Override
    public void setDurationRange(long duration, long duration2) {
        Logger2.info(TAG, "onMoovReaded moovSize=" + duration + "--available=" + duration2);
        params.handler.post(() -> {
            dispatchMoovReaded(duration, duration2);
        });
    }

    /**
     * Tries the TextureView, then a valid Surface, then the file at position; a Surface capture
     * replaces any TextureView bitmap.
     */
    public Bitmap captureFrame(String path, long position, Format format) {
        Bitmap bitmap = null;
        int rotation;
        if (format != null) {
            rotation = format.rotationDegrees;
        } else {
            // -1 marks an unknown rotation and skips the TextureView path below.
            rotation = -1;
        }
        // Reads as (90 or 270 on API 21 and up) or 0 or 180: a 90-degree video on API 19 skips the
        // TextureView.
        if ((rotation == 90 || rotation == 270) && Build.VERSION.SDK_INT >= 21 || rotation == 0 || rotation == 180) {
            TextureView textureView = videoTextureView;
            if (textureView != null) {
                try {
                    bitmap = textureView.getBitmap();
                } catch (OutOfMemoryError | Exception e) {
                    // Out-of-memory and other failures are logged and leave bitmap null for the
                    // next path.
                    Logger2.error(TAG, "textureView.getBitmap error=" + e.toString());
                }
            }
        }
        Surface currentSurface = surface;
        // Needs a format for the size, and runs even after a TextureView capture, overwriting its
        // result.
        if (currentSurface != null && currentSurface.isValid() && format != null) {
            bitmap = FrameCapture.captureSurface(surface, format.width, format.height, rotation);
        }
        // File capture is the fallback whenever neither view produced a bitmap.
        return bitmap == null ? FrameCapture.captureFile(path, position, params.context) : bitmap;
    }

    public final RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer, String[] supportedFormats, int renderType, MediaExtractor2 callback) {

        // Library modes 0 off, 1 on, 2 prefer: preferExtensionRenderer true with renderType 1004
        // gives 1, true with any other type gives 2, and false gives 0.
        int extensionRendererMode = preferExtensionRenderer ? renderType ==
                1004 ? 1 : 2 :
                0;
        // The served factory takes the extension mode only; the formats and the extractor callback
        // were the modified library's.
        return new DefaultRenderersFactory(this.params.context)
                .setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * One child source per URI, in order, each with its own holder; the URI count is set as source
     * type only on the last-made holder, e.g. 2 for the video and audio pair.
     */
    public final MediaSource createMergedSource(Uri[] sources,
                                                                        Map<String, String> headers) {
        MediaSource[] mediaSources = new MediaSource[sources.length];

        for (int i = 0; i < sources.length; i++) {
            mediaSources[i] = createSingleSource(sources[i], headers);
        }

        if (currentSourceHolder != null) {
            currentSourceHolder.setSourceType(sources.length);
        }

        return new MergingMediaSource(mediaSources);
    }

    /**
     * Each call makes a new holder and makes it current; listeners, this delegate and the
     * encryption index are copied in now, and the holder joins sourceHolders when that list
     * exists.
     */
    public final MediaSource createSingleSource(Uri source,
                                                                        Map<String, String> headers) {
        currentSourceHolder = new ExoMediaSource();
        currentSourceHolder.setIndexListener(trackListener);

        currentSourceHolder.setEventListener(playerEventListener);
        currentSourceHolder.setDelegate(this);
        currentSourceHolder.setEncryptIndex(params.encryptIndex);

        if (sourceHolders != null) {
            sourceHolders.add(currentSourceHolder);
        }

        // The holder builds the source from the context, URI, headers, subtitle info and cache
        // flag.
        return currentSourceHolder.createMediaSource(params.context, source, headers, params.subtitleInfo, params.cacheEnabled);
    }
}
