package com.raldebex.bpl.local.exo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.raldebex.bpl.common.FormatMetadata;
import com.raldebex.bpl.common.MediaExtractor2;
import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import player.PlayerCallback;
import demux.DemuxerListener;
import host.TrackInfo;
import media.player.MediaPlayer2;
import media.player.PlayStatus;
import media.player.PlaybackEvents;
import media.player.PlayerConfig;
import app.player.cache.BitrateMeter;
import playback.PlayerLoadControl;
import app.player.cache.TrackSelectionHelper;
import buffering.BufferedProgressHandler;
import subtitle.SubtitleCue;
import app.thread.Task;
import app.thread.ThreadUtils;
import app.util5.PathUtils;
import track.MediaTrackInfo;
import app.media.track.TrackDescriptor;
import app.media.track.TrackItem;
import app.util.ErrorCodes;
import util.FrameCapture;
import app.util.Logger2;

import w2.a0_2;
import w2.b0_2;
import w2.x_2;

public class ExoMediaPlayer implements MediaPlayer2, com.google.android.exoplayer2.k_2.a_2, s4.h_2,
        x2.c_2, y2.f_2, f4.h_2,
        MediaExtractor2, DemuxerListener, PlayerCallback {

    private static final String TAG = "QT_ExoMediaPlayer";

    public final BitrateMeter networkMonitor;
    public final PlaybackEvents trackController;
    public final PlayerConfig.PlayerOptions params;
    public final PlayStatus seekState;

    public final SimpleExoPlayer exoPlayer;

    public List<ExoMediaSource> sourceHolders;
    public ExoMediaSource currentSourceHolder;
    public MediaPlayer2.EventListener playerEventListener;
    public MediaPlayer2.IndexListener trackListener;
    public MediaPlayer2.BufferListener progressListener;
    public MediaPlayer2.PreparedListener preparedListener;
    public MediaPlayer2.ErrorListener errorListener;
    public MediaPlayer2.LoadProgressListener loadProgressListener;
    public MediaPlayer2.VideoSizeListener videoSizeListener;
    public QtDemuxer mediaInfoReader;
    public BufferedProgressHandler bufferManager;
    public MediaPlayer2.CompletionListener completionListener;
    public MediaPlayer2.StateListener surfaceListener;
    public TextureView videoTextureView;
    public Surface surface;

    public com.google.android.exoplayer2.source.h_2 mediaSource;
    public ArrayList<String> triedAudioTracks;
    public boolean muted;
    public float savedVolume;
    public boolean hasRendered;

    public ExoMediaPlayer(PlayerConfig params) {
        this(true, null, params);
    }


    /**
     * Only PlayerOptions is accepted; anything else throws IllegalArgumentException before any
     * other field is set. The player is built on params.handler's looper, which is the same
     * handler the posting callbacks below use.
     */
    public ExoMediaPlayer(boolean isHwDecoder, String[] supportedFormats,
                          PlayerConfig params) {
        if (params instanceof PlayerConfig.PlayerOptions) {
            this.params = (PlayerConfig.PlayerOptions) params;
        } else {
            throw new IllegalArgumentException("This params must instanceof PlayerCoreParamsImpl!");
        }
        mediaInfoReader = new QtDemuxer(this);
        mediaInfoReader.open(this.params.sourceUris, this.params.encryptIndex);
        // 初始化App Logger
        r4.k_2.g(this);
        //关闭底层SDK的日志
        r4.k_2.h(false);
        // supportsLoadProgress is always true here, so the buffer manager exists exactly when
        // autoPlay is set. Every use of it is null-checked.
        if (supportsLoadProgress() && this.params.autoPlay) {
            bufferManager = new BufferedProgressHandler(this, this.params.handler);
        }

        this.networkMonitor = new BitrateMeter(this.params.handler);

        com.google.android.exoplayer2.trackselection.a_2.d_2 trackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a_2.d_2();

        DefaultTrackSelector dts = new DefaultTrackSelector(trackSelectionFactory);

        dts.J(new DefaultTrackSelector.d_2().a());

        a0_2 renderersFactory = buildRenderersFactory(isHwDecoder, supportedFormats, this.params.renderType, this);

        exoPlayer = new SimpleExoPlayer.Builder
                (this.params.context, renderersFactory, dts, new PlayerLoadControl(),
                        p4.n_2.t(this.params.context), this.params
                        .handler.getLooper(), new x2.a_2(r4.b.a), true, r4.b.a).a();
        exoPlayer.r(this);
        exoPlayer.u(this);
        exoPlayer.p(new r4.g_2(dts, this));
        exoPlayer.q(this);
        exoPlayer.t(this);

        trackController = new TrackSelectionHelper(exoPlayer, dts);
        seekState = new PlayStatus();

        // Auto play is enabled only when an encrypt index is supplied.
        setAutoPlay2(this.params.encryptIndex != null);
    }

    private void notifyTrackMetadata(List list) {
        if (params.trackInfo != null) {
            params.trackInfo.setTrackMetadata(list);
        }
    }

    /**
     * The buffer manager sees the moov size before the listener.
     */
    private void dispatchMoovReaded(long moovSize, long available) {
        if (bufferManager != null) {
            bufferManager.onMoovRead(moovSize);
        }
        if (playerEventListener != null) {
            playerEventListener.onMoovRead(moovSize, available);
        }
    }

    private void dispatchSniffer(String brand, long available) {
        if (playerEventListener != null) {
            playerEventListener.onSniffer(brand, available);
        }
    }

    /**
     * Negative targets are clamped, e.g. -500 becomes 0. The current position is read before the
     * seek is issued, so trackInfo.onSeekTo gets the target and the position it came from.
     */
    public final void seekInternal(int msec) {
        msec = Math.max(msec, 0);
        if (bufferManager != null) {
            bufferManager.onSeek();
        }
        // The position is recorded only while the seek state is idle and a previous position is
        // non-negative. The error handler later seeks back to it.
        if (seekState.getLastPosition() >= 0 && seekState.getState() == PlayStatus.STATE_IDLE) {
            seekState.setLastPosition(getCurrentPosition());
        }
        int curr = getCurrentPosition();
        exoPlayer.o(msec);
        if (params.trackInfo != null) {
            params.trackInfo.onSeekTo(msec, curr);
        }
        exoPlayer.b0(false);

        seekState.setSeekPosition(msec);

        // When holders exist, every one of them gets the seek, not just the current one. Only
        // without a list does the current holder alone get it.
        if (sourceHolders != null && sourceHolders.size() > 0) {
            for (int i = 0; i < sourceHolders.size(); i++) {
                if (sourceHolders.get(i) != null) {
                    sourceHolders.get(i).onSeek(msec);
                }
            }
        } else {
            if (currentSourceHolder != null) {
                currentSourceHolder.onSeek(msec);
            }
        }
    }

    public final void setVolumeInternal(boolean mute) {
        if (exoPlayer != null) {
            exoPlayer.z(mute);
        }
    }

    public final void resumePlayback() {
        exoPlayer.b0(
                true);

        seekState.setLastPosition(getCurrentPosition());
        if (seekState.getState() == PlayStatus.STATE_PLAYING) {
            seekState.setState(PlayStatus.STATE_PAUSED);
        }
    }

    /**
     * currentSourceHolder is set only by createSingleSource. Reached through setDataSource, the
     * list already exists at that point. Unlike resetTrackBuffers, this walks every holder.
     */
    public void releaseTracks() {
        if (currentSourceHolder == null) return;

        for (int i = 0; i < sourceHolders.size(); i++) {
            if (sourceHolders.get(i) != null) {
                j3.h_2[] extractors = sourceHolders.get(i).getExtractors();
                if (extractors != null) {
                    for (j3.h_2 ext :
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
     * Only the current holder's extractors are reset, even after a merged source was built.
     */
    public final void resetTrackBuffers() {
        if (currentSourceHolder == null) {
            return;
        }
        j3.h_2[] extractors = currentSourceHolder.getExtractors();
        if (extractors != null) {
            for (j3.h_2 ext : extractors) {
                if (ext != null) {
                    ext.H();
                }
            }
        }
    }

    /**
     * Picks track "00" once, on the first rendered frame. selectTrack also sets hasRendered, so an
     * explicit choice made earlier is not overridden.
     */
    public final void onFirstFrameRendered() {
        if (!hasRendered) {
            trackController.selectTrack("00");
            hasRendered = true;
        }
    }

    public void setPositionInternal(long position) {
        if (exoPlayer != null) {
            exoPlayer.v(position);
        }
    }

    public String getDecoderInfo() {
        return com.google.android.exoplayer2.extractor.mp4.k_2.b();
    }

    /**
     * Reports 0 until setDataSource has built a media source.
     */
    @Override
    public int getSourceState() {
        if (mediaSource != null) {
            return mediaSource.w();
        } else {
            return 0;
        }
    }

    public Format getCurrentFormat() {
        return exoPlayer != null ? exoPlayer.J() : null;
    }

    public u3.a_2 getExtension() {
        return null;
    }

    public boolean isSourceReady() {
        return currentSourceHolder != null && currentSourceHolder.isReady();
    }

    public boolean hasAudioTrack2() {
        return trackController.hasAudio();
    }

    @Override
    public List<FormatMetadata> getFormats() throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getFormats() : null;
    }

    @Override
    public String getAudioCodec() throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getAudioCodec() : null;
    }

    @Override
    public int getTrackCount() {
        return mediaInfoReader != null ? mediaInfoReader.getTrackCount() : 0;
    }

    @Override
    public Object getMediaData(int first, int second, boolean flag) throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.readData(first, second, flag) : null;
    }

    // Returns 1004 when the current video decoder reports type 17, otherwise 1008.
    @Override
    public int getVideoRenderType() {
        w2.c_2 videoDecoderInfo = exoPlayer.I();
        if (videoDecoderInfo == null) {
            return params.renderType;
        }
        return 17 == videoDecoderInfo.a() ? 1004 : 1008;
    }

    /**
     * When u is 90 or 270 and either API 21+ or a texture view is set, r and s are swapped.
     * Example: r=1920, s=1080, u=90 gives height 1920 and width 1080. No format gives 0.
     */
    @Override
    public int getVideoHeight() {
        Format selectedFormat = exoPlayer.J();
        if (selectedFormat != null) {
            if ((selectedFormat.u == 90 || selectedFormat.u == 270)
                    && (Build.VERSION.SDK_INT >= 21 || videoTextureView != null))
                return selectedFormat.r;
            Logger2.debug(TAG, "getVideoHeight height=" + selectedFormat.s);
            return selectedFormat.s;
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        Format selectedFormat = exoPlayer.J();
        if (selectedFormat != null) {
            if ((selectedFormat.u == 90 || selectedFormat.u == 270)
                    && (Build.VERSION.SDK_INT >= 21 || videoTextureView != null))
                return selectedFormat.s;
            Logger2.debug(TAG, "getVideoWidth width=" + selectedFormat.r);
            return selectedFormat.r;
        } else {
            return 0;
        }
    }

    @Override
    public boolean switchTrack(String lang) {
        return trackController.switchTrack(lang);
    }

    /**
     * With no selected format, the first format across all groups whose m passes r4.n_2.n is used.
     * The result may still be null and is passed on as is.
     */
    @Override
    public TrackDescriptor getTrackInfo() {
        w2.c_2 videoDecoderInfo = exoPlayer.I();
        Format selectedFormat = exoPlayer.J();
        if (selectedFormat == null) {
            TrackGroupArray trackGroups = exoPlayer.E();
            if(trackGroups != null && trackGroups.a > 0){
                for(int g = 0; g < trackGroups.a; ++g){
                    TrackGroup group = trackGroups.a(g);
                    if(group != null && group.a > 0){
                        for(int j = 0; j < group.a; ++j){
                            Format format = group.a(j);
                            if(r4.n_2.n(format.m)) {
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
        return TrackDescriptor.fromFormat(selectedFormat, videoDecoderInfo);
    }

    /**
     * Always answers false. The listener is called later on the handler thread, not on the calling
     * thread.
     */
    @Override
    public boolean isFileComplete(String s, long l) {
        Logger2.info(TAG, "onSniffer brand=" + s + "--available=" + l);
        params.handler.post(() -> dispatchSniffer(s, l));
        return false;
    }

    /**
     * Posted so trackInfo is only updated on the handler thread.
     */
    @Override
    public void setTrackMetadata(List<TrackMetadata> trackList) {
        params.handler.post(() -> notifyTrackMetadata(trackList));
    }

    /**
     * Marking rendered here stops onFirstFrameRendered from replacing this choice with "00".
     */
    @Override
    public boolean selectTrack(String lang) {
        hasRendered = true;
        return trackController.selectTrack(lang);
    }

    @Override
    public List<TrackMetadata> getTrackList() throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getTrackList() : null;
    }

    /**
     * Same fallback as getTrackInfo, but matching formats with r4.n_2.l.
     */
    @Override
    public TrackDescriptor getAudioTrackInfo() {
        w2.c_2 audioDecoderInfo = exoPlayer.C();
        Format selectedFormat = exoPlayer.D();
        if (selectedFormat == null) {
            TrackGroupArray trackGroups = exoPlayer.E();
            if(trackGroups != null && trackGroups.a > 0){
                for(int g = 0; g < trackGroups.a; ++g){
                    TrackGroup group = trackGroups.a(g);
                    if(group != null && group.a > 0){
                        for(int j = 0; j < group.a; ++j){
                            Format format = group.a(j);
                            if(r4.n_2.l(format.m)) {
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
        return TrackDescriptor.fromFormat(selectedFormat, audioDecoderInfo);
    }

    /**
     * Capture runs on a ThreadUtils worker, so the listener is called from that thread, not the
     * handler thread.
     */
    @Override
    public void requestFrameCapture(final String key, final long position) {
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                Bitmap bmp = captureFrame(key, position);
                if (playerEventListener != null) {
                    playerEventListener.onFrameCaptured(bmp);
                }
            }
        });
    }

    @Override
    public MediaTrackInfo getMediaInfo() {
        return trackController.getMediaInfo();
    }

    @Override
    public String getVideoCodec() throws Exception {
        return mediaInfoReader != null ? mediaInfoReader.getVideoCodec() : null;
    }

    @Override
    public boolean isPlaying() {
        // Only states 2 and 3 consult h(); every other state reports not playing.
        int state = exoPlayer.l();
        if (state > 1 && state < 4) {
            return exoPlayer.h();
        } else {
            return false;
        }
    }

    @Override
    public int getDefaultTrackIndex() {
        return params.trackInfo != null ?
                params.trackInfo.getDefaultTrackIndex() : 0;
    }

    /**
     * Negative positions report 0. The int cast keeps the low 32 bits, so positions above
     * Integer.MAX_VALUE ms wrap.
     */
    @Override
    public int getCurrentPosition() {
        long position = exoPlayer.getCurrentPosition();
        if (position < 0) {
            position = 0;
        }
        return (int) position;
    }

    @Override
    public int getDuration() {
        // The long is cast to int without clamping.
        return (int) exoPlayer.getDuration();
    }

    @Override
    public boolean hasAudioTrack() {
        return params.trackInfo != null && params.trackInfo.hasAudioTrack();
    }

    @Override
    public boolean isEncryptedSource() {
        return params.trackInfo != null && params.trackInfo.isEncryptedSource();
    }

    @Override
    public boolean isEnabled() {
        return params.trackInfo != null && params.trackInfo.isEnabled();
    }

    @Override
    public boolean isCached() {
        return true;
    }

    @Override
    public boolean supportsLoadProgress() {
        return true;
    }

    /**
     * Needs at least two audio tracks. Each call records the current track id and the one it
     * picks, and the list is never emptied here. Repeated calls therefore walk through untried
     * supported tracks. Example: ids 1, 2, 3 with current 1 picks 2; the next call with current 2
     * picks 3; a third call returns false.
     */
    @Override
    public boolean changeAudioTrack() {
        int currentAudioTrack = trackController.getCurrentAudioTrack();
        r4.k_2.f(TAG, "try to change audiotrack = " + currentAudioTrack);
        MediaTrackInfo trackInfo = trackController.getAudioTracks();
        if (trackInfo == null || (trackInfo.audioTracks == null || trackInfo.audioTracks.size() < 2)) {
            return false;
        }
        if (triedAudioTracks == null) {
            triedAudioTracks = new ArrayList<>(trackInfo.audioTracks.size());
        }

        // The int track is compared as a string against TrackItem.id, so ids must use the same
        // decimal form.
        triedAudioTracks.add(String.valueOf(currentAudioTrack));

        String nextTrack = null;
        for (int i = 0; i < trackInfo.audioTracks.size(); i++) {
            TrackItem trackItem = trackInfo.audioTracks.get(i);
            if (trackItem != null && trackItem.supported
                    && !triedAudioTracks.contains(trackItem.id)) {
                nextTrack = trackItem.id;
                break;
            }
        }
        if (PathUtils.isNullOrEmpty(nextTrack)) {
            return false;
        } else {
            triedAudioTracks.add(nextTrack);
        }
        r4.k_2.f(TAG, "try to change audiotrack succ = " + nextTrack);
        return trackController.switchTrack(nextTrack);
    }

    @Override
    public boolean hasVideoFormat() {
        return getCurrentFormat() != null;
    }

    @Override
    public boolean isInitialized() {
        return params.trackInfo != null && params.trackInfo.isInitialized();
    }

    /**
     * Null until a media source exists.
     */
    @Override
    public String formatTime(long pos) {
        if (mediaSource != null) {
            return mediaSource.G(pos);
        } else {
            return null;
        }
    }

    @Override
    public void releaseTexture() {
        Logger2.info(TAG, "releaseTexture");
        if (exoPlayer != null) {
            exoPlayer.Q();
        }
    }

    @Override
    public void setDataPath(String path) {
        if (params.trackInfo != null) {
            params.trackInfo.setDataPath(path);
        }
    }

    @Override
    public void setSourcePath(String path) {
        if (params.trackInfo != null) {
            params.trackInfo.setSourcePath(path);
        }
    }

    @Override
    public void setEventListener(MediaPlayer2.EventListener l) {
        playerEventListener = l;
    }

    @Override
    public void setPreparedListener(MediaPlayer2.PreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setIndexListener(MediaPlayer2.IndexListener r) {
        this.trackListener = r;
    }

    /**
     * Forwarded to an existing buffer manager, since updateLoadProgress reaches the listener
     * through it.
     */
    @Override
    public void setLoadProgressListener(MediaPlayer2.LoadProgressListener l) {
        loadProgressListener = l;
        if (bufferManager != null) {
            bufferManager.setListener(l);
        }
    }

    @Override
    public void setErrorListener(MediaPlayer2.ErrorListener l) {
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

    @Override
    public void setStateListener(MediaPlayer2.StateListener l) {
        surfaceListener = l;
    }

    @Override
    public void addBitrateListener(MediaPlayer2.BitrateListener l) {
        if (networkMonitor != null) {
            networkMonitor.addListener(l);
        }
    }

    @Override
    public void setOwnerCallback(MediaPlayer2.OwnerCallback callback) {

    }

    /**
     * A single URI that passes f_2.c0 is split into video and audio URIs with suffixes and merged,
     * but only when encryptIndex is set and getAudioAddLen() is above 0. Otherwise one URI gives a
     * single source and several URIs give a merged source.
     */
    @Override
    public void setDataSource(Uri[] sources, final Map<String, String> headers) {
        // The holder list is created once and appended to by every createSingleSource call.
        if (sourceHolders == null) {
            sourceHolders = new ArrayList<>();
        }
        if (sources.length == 1) {
            if (com.google.android.exoplayer2.util.f_2.c0(sources[0])) {
                EncryptIndex index = params.encryptIndex;
                if (index != null && index.getAudioAddLen() > 0) {
                    Uri[] v = new Uri[]{
                            Uri.parse(sources[0].toString() + ".ENCRYPT_VIDEO_SUFFIX"),
                            Uri.parse(sources[0].toString() + ".ENCRYPT_AUDIO_SUFFIX")
                    };
                    mediaSource = createMergedSource(v, headers);
                    return;
                }
            }
            mediaSource = createSingleSource(sources[0], headers);
        } else {
            mediaSource = createMergedSource(sources, headers);
        }
    }

    @Override
    public void start() {
        Logger2.debug(TAG, "start");
        exoPlayer.X(true);
    }

    @Override
    public void pause() {
        Logger2.debug(TAG, "pause");
        exoPlayer.X(false);
    }

    @Override
    public void reset() {
        exoPlayer.i0(true);
    }

    /**
     * The demuxer, buffer manager and bitrate meter are released before the player. The last call
     * undoes the r4.k_2.g(this) registration made in the constructor.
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
            networkMonitor.release();
        }

        final SimpleExoPlayer player = exoPlayer;
        player.P();

        r4.k_2.g(null);
    }

    /**
     * The holder's surface is kept for captureFrame.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        Logger2.debug(TAG, "setDisplay");
        exoPlayer.e0(holder);
        surface = holder.getSurface();
    }

    @Override
    public void releaseDisplay() {
        Logger2.debug(TAG, "releaseDisplay");
        exoPlayer.x();
    }

    /**
     * Kept for the dimension swap in getVideoHeight/getVideoWidth and for frame capture.
     */
    @Override
    public void setTextureView(TextureView textureView) {
        Logger2.debug(TAG, "setVideoTextureView textureView=" + textureView);
        videoTextureView = textureView;
        exoPlayer.g0(videoTextureView);
    }

    /**
     * After this, the format, codec, track and data queries return null or 0.
     */
    @Override
    public void flushIndex() {
        if (mediaInfoReader != null) {
            mediaInfoReader.release();
            mediaInfoReader = null;
        }
    }

    public void releaseMediaSource() {
        if (mediaSource != null) {
            mediaSource.H();
        }
    }

    /**
     * The volume is saved before zeroing. Unmute restores it, or 1 when the saved value is 0 or
     * less. Example: mute at 0.4 then unmute gives 0.4. Muting twice saves 0, so unmute gives 1.
     */
    @Override
    public void setMute(boolean mute) {
        if (exoPlayer != null) {
            if (mute) {
                savedVolume = exoPlayer.K();
                exoPlayer.h0(0);
            } else {
                exoPlayer.h0(savedVolume > 0 ? savedVolume : 1);
            }
        }
    }

    @Override
    public int getBufferPercentage() {
        return exoPlayer.k();
    }

    /**
     * Stores the flag that onAudioRenderFirstFrame checks, separately from setMute's volume
     * handling.
     */
    public void setMuted2(boolean mute) {
        muted = mute;
        setVolumeInternal(muted);
    }

    @Override
    public void setCurrentTrack(int track) {
        exoPlayer.V(track);
    }

    public void setAutoPlay2(boolean autoPlay) {
        if (exoPlayer != null) {
            exoPlayer.j0(autoPlay);
        }
    }

    /**
     * Speeds of 0 or below are ignored, e.g. 0 or -1 leave the speed unchanged.
     */
    @Override
    public void setPlaySpeed(float playSpeed) {
        Logger2.debug(TAG, "setPlaySpeed=" + playSpeed);
        if (exoPlayer != null && playSpeed > 0) {
            exoPlayer.Y(new x_2(playSpeed));
        }
    }

    @Override
    public void setLooping(boolean looping) {
        Logger2.debug(TAG, "isLooping=" + looping);
        if (exoPlayer != null) {
            exoPlayer.Z(looping ? 1 : 0);
        }
    }

    public void setStartPosition(long playbackPositionMs) {
        if (exoPlayer != null) {
            exoPlayer.c0(playbackPositionMs);
        }
    }

    @Override
    public void setAuxEffectInfo(int effectId, float sendLevel) {
        if (exoPlayer != null) {
            exoPlayer.W(new y2.r_2(effectId, sendLevel));
        }
    }

    @Override
    public void setDropFrames(boolean dropFrames) {
        if (exoPlayer != null) {
            exoPlayer.A(dropFrames);
        }
    }

    @Override
    public void prepareAsync(boolean enable) {
        Logger2.debug(TAG, "prepareAsync");
        exoPlayer.O(mediaSource, !enable,
                true);
    }

    @Override
    public void onPrepared() {
        Logger2.info(TAG, "onPrepared");
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    /**
     * Only states 2, 3 and 4 act. 2 and 3 send info 701 and 702 with the current buffer
     * percentage, after notifying the buffer manager first.
     */
    @Override
    public void F1(boolean playWhenReady, int playbackState) {
        Logger2.debug(TAG, "onPlayerStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);
        switch (playbackState) {
            case 2: {
                int percentage = exoPlayer.k();
                if (bufferManager != null) {
                    bufferManager.onBufferingStart();
                }
                if (playerEventListener != null) {
                    playerEventListener.onInfo(this, 701, percentage);
                }
                Logger2.debug(TAG, "onPlayerStateChanged BUFFERING_START bufferPercentage=" + percentage);
                break;
            }
            case 3: {
                int percentage = exoPlayer.k();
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
                completionListener.onCompletion(this);
                break;
            }
        }
    }

    /**
     * Errors are dropped entirely while trackInfo reports state 6.
     */
    @Override
    public void n1(ExoPlaybackException error) {
        TrackInfo track = params.trackInfo;
        if (track != null && track.getCurrState() == 6) {
            return;
        }

        // The buffer manager hears about every error, including the seek errors that are recovered
        // below without reaching errorListener.
        if (bufferManager != null) {
            bufferManager.onError();
        }

        Logger2.debug(TAG, "onPlayerError mSeekHandler SeekState=" + seekState.getState() + "--LastPosition=" + seekState.getLastPosition());

        // An error while seeking: go back to the last known position instead of reporting it
        if (seekState.getState() == PlayStatus.STATE_PLAYING && seekState.getLastPosition() >= 0) {
            exoPlayer.o(seekState.getLastPosition());
            seekState.setState(PlayStatus.STATE_IDLE);
            // Clearing the last position to STATE_NONE means a second error right after recovery
            // is reported instead of retried.
            seekState.setLastPosition(PlayStatus.STATE_NONE);
            return;
        }

        int rendererIndex = error.b;
        int extra = error.b;
        int type = error.a;
        String msg;
        switch (type) {
            case 0: {
                error.h().printStackTrace();
                msg = Logger2.getStackTraceString(error.h());
                // For an HTTP response-code failure, extra is replaced by the exception's a value.
                // Other types keep error.b.
                if (error.h() instanceof HttpDataSource.InvalidResponseCodeException) {
                    extra = ((HttpDataSource.InvalidResponseCodeException) error.h()).a;
                }
                break;
            }
            case 1: {
                error.g().printStackTrace();
                msg = Logger2.getStackTraceString(error.g());
                break;
            }
            case 2: {
                error.i().printStackTrace();
                msg = Logger2.getStackTraceString(error.i());
                break;
            }
            case 4: {
                error.f().printStackTrace();
                msg = Logger2.getStackTraceString(error.f());
                break;
            }
            case 5: {
                error.j().printStackTrace();
                msg = Logger2.getStackTraceString(error.j());
                break;
            }
            default: {
                msg = "";
                break;
            }
        }

        int errCode = ErrorCodes.errorCodeOf(msg);
        Logger2.error(TAG, "onPlayerError type=" + type + ", rendererIndex=" + rendererIndex + ", extra=" + extra + ", errCode=" + errCode + ", msg=" + msg);

        errorListener.onError(this, type, extra, msg, errCode);
    }

    @Override
    public void onBufferingUpdate(int percentage) {
        if (progressListener != null) {
            progressListener.onBufferingUpdate(percentage);
        }
    }

    /**
     * The buffer manager takes precedence. Without it the listener gets the progress truncated,
     * e.g. 45.9 becomes 45.
     */
    @Override
    public void updateLoadProgress(float progress) {
        if (bufferManager != null) {
            bufferManager.updateProgress(progress);
        } else if (loadProgressListener != null) {
            loadProgressListener.onLoadProgress(this, (int) progress);
        }
    }

    /**
     * The bitrate meter starts on the first network transfer and is never restarted while running.
     * A null dataSpec reports an empty scheme.
     */
    @Override
    public void G1(x2.c_2.a_2 eventTime, com.google.android.exoplayer2.upstream.d_2 dataSpec,
                   p4.e_2 dataType, boolean isNetwork) {
        if (exoPlayer.l() == 2) {
            Logger2.debug(TAG, "onTransferStart isNetwork=" + isNetwork);
        }
        if (networkMonitor != null && isNetwork && !networkMonitor.isRunning()) {
            networkMonitor.start();
        }
        if (playerEventListener != null) {
            playerEventListener.onTransferStart(isNetwork,
                    dataSpec != null ? dataSpec.getScheme() : "");
        }
    }

    @Override
    public void O0(x2.c_2.a_2 eventTime, com.google.android.exoplayer2.upstream.d_2 dataSpec,
                   p4.e_2 dataType, boolean isNetwork, int bytesTransferred) {
        if (networkMonitor != null) {
            networkMonitor.addBytes(bytesTransferred);
        }
        if (bufferManager != null) {
            bufferManager.onBytesTransferred(bytesTransferred);
        }
        if (playerEventListener != null) {
            playerEventListener.onBytesTransferred(isNetwork, bytesTransferred);
        }
    }

    @Override
    public void x1(x2.c_2.a_2 eventTime, com.google.android.exoplayer2.upstream.d_2 dataSpec,
                   p4.e_2 dataType, boolean isNetwork) {
        Logger2.debug(TAG, "onTransferEnd isNetwork=" + isNetwork);
        if (playerEventListener != null) {
            playerEventListener.onTransferEnd(isNetwork);
        }
    }

    /**
     * Differs from seekTo only in the b0_2 constant passed before seeking.
     */
    @Override
    public void fastSeekTo(int msec) {
        Logger2.debug(TAG, "fastSeekTo msec=" + msec + "--CurrentPosition=" + getCurrentPosition());
        exoPlayer.a0(b0_2.d);
        seekInternal(msec);
    }



    /**
     * Tracks are released only when a listener exists, returns false for info 4, and an audio
     * format is present with no video format. With no listener nothing is released.
     */
    @Override
    public void onAudioRenderFirstFrame() {
        if (playerEventListener != null && !playerEventListener.onInfo(this, 4, 0)) {
            if (exoPlayer != null && exoPlayer.D() != null && exoPlayer.J() == null) {
                releaseTracks();
            }
        }
        // Only the flag set through setMuted2 triggers this; setMute does not touch it.
        if (muted) {
            Logger2.info(TAG, "onAudioRenderFirstFrame...");
            resumePlayback();
        }
    }

    /**
     * The listener gets the first chance at the rendering-start info. Only when it returns false
     * and a video format exists are the tracks released. The default track choice and resume
     * follow, and the buffer manager is told last.
     */
    @Override
    public void L() {
        Logger2.info(TAG, "onRenderedFirstFrame");
        if (playerEventListener != null && !playerEventListener.onInfo(this, MediaPlayer2.MEDIA_INFO_VIDEO_RENDERING_START, 0)) {
            if (exoPlayer != null && exoPlayer.J() != null) {
                releaseTracks();
            }
        }
        onFirstFrameRendered();
        resumePlayback();

        if (bufferManager != null) {
            bufferManager.onFirstFrameRendered(); // Notify rendered
        }
    }

    /**
     * refreshVideoFormat runs only as an argument to the listener call. So params.renderType is
     * updated only when a listener is set and track info is ready.
     */
    @Override
    public void T0(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.d_2 trackSelections) {
        Logger2.debug(TAG, "onTracksChanged");
        if (playerEventListener != null && trackController.isTrackInfoReady()) {
            playerEventListener.onTrackInfoChanged(hasAudioTrack2(), getMediaInfo(), refreshVideoFormat());
        }
        if (currentSourceHolder != null && trackSelections != null) {
            j3.h_2[] extractors = currentSourceHolder.getExtractors();
            if (extractors != null && extractors.length > 0) {
                for (j3.h_2 extractor : extractors) {
                    // Only extractors of type mp4.i_2 receive the current audio track and selected
                    // track index. Other extractor types are left untouched.
                    if (extractor instanceof com.google.android.exoplayer2.extractor.mp4.i_2) {
                        extractor.l(trackController.getCurrentAudioTrack(), trackController.getSelectedTrackIndex());
                    }
                }
            }
        }
    }

    /**
     * Example: params.renderType 1008 with the decoder reporting 17 becomes 1004 and returns true.
     * The next call returns false.
     */
    public final boolean refreshVideoFormat() {
        int renderType = getVideoRenderType();
        if (params.renderType != renderType) {
            params.renderType = renderType;
            return true;
        }
        return false;
    }

    @Override
    public void K1(x2.c_2.a_2 eventTime, boolean state) {
        if (playerEventListener != null) {
            playerEventListener.onLoadingChanged();
        }
    }

    @Override
    public void M0(List<f4.a_2> cues) {
        if (cues != null && !cues.isEmpty()) {
            List<SubtitleCue> subtitleCues = new ArrayList<>();
            for (f4.a_2 cue : cues) {
                subtitleCues.add(new SubtitleCue(cue.a, cue.b, cue.c, cue.d, cue.e, cue.f, cue.g, cue.h, cue.m, cue.n,
                        cue.i, cue.j, cue.k, cue.l));
            }
            if (playerEventListener != null) {
                playerEventListener.onSubtitleCues(subtitleCues);
            }
        }
    }

    @Override
    public void f0(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
        Logger2.debug(TAG, "onVideoSizeChanged width=" + width + ", height=" + height + ", unAppliedRotationDegrees=" + unAppliedRotationDegrees + ", pixelWidthHeightRatio=" + pixelWidthHeightRatio);
        videoSizeListener.onVideoSizeChanged(this, width, height, unAppliedRotationDegrees);
    }

    @Override
    public void a0(int width, int height) {
        Logger2.debug(TAG, "onSurfaceSizeChanged width=" + width + ", height=" + height);
        surfaceListener.onSurfaceSizeChanged(width, height);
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

    @Override
    public void onFirstFrameCost(int speed, long cost) {
        Logger2.debug(TAG, "firstFrameCost");
        if (playerEventListener != null) {
            playerEventListener.onFirstFrameCost(speed, cost);
        }
    }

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
        Logger2.error(tag, tr);
    }

    @Override
    public void onCodecNoOutput(int noOutputCounter) {
        Logger2.debug(TAG, "codecNoOutput");
        if (playerEventListener != null) {
            playerEventListener.onCodecNoOutput(noOutputCounter);
        }
    }

    @Override
    public void onHardCodecUnsupported(int defaultSize, String mimeType) {
        Logger2.debug(TAG, "hardCodecUnSupport");
        if (playerEventListener != null) {
            playerEventListener.onHardCodecUnsupported(defaultSize, mimeType);
        }
    }

    @Override
    public void onMimeTypeUnsupported(String mimeType) {
        Logger2.debug(TAG, "mimeTypeUnSupport");
        if (playerEventListener != null) {
            playerEventListener.onMimeTypeUnsupported(mimeType);
        }
    }

    @Override
    public void onHardCodecInitError(String mimeType) {
        Logger2.debug(TAG, "hardCodecInitError mimeType = " + mimeType);
        if (playerEventListener != null) {
            playerEventListener.onHardCodecInitError(mimeType);
        }
    }

    @Override
    public void onSourceFile(String filePath) {
        if (playerEventListener != null) {
            playerEventListener.onSourceFile(filePath);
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
            playerEventListener.onCodecAdvanceInitStatus(support);
        }
    }

    @Override
    public void onDecodeInit(long eventTime, long decodedFramesNum, long droppedFramesNum, long mergeChildCount, int droppedFrames) {
        Logger2.debug(TAG, "onDecodeIniton");
        if (playerEventListener != null) {
            playerEventListener.onDecodeInit(eventTime, decodedFramesNum, droppedFramesNum, mergeChildCount, droppedFrames);
        }
    }

    @Override
    public void onHardwareEnabled() {
        Logger2.debug(TAG, "hardwareEable");
        if (playerEventListener != null) {
            playerEventListener.onHardwareEnabled();
        }
    }

    @Override
    public int getLoadProgress() {
        return bufferManager != null ? bufferManager.getProgress() : 0;
    }

    @Override
    public void h0(x_2 playbackParameters) {
        Logger2.debug(TAG, "onPlaybackParametersChanged pitch=" + playbackParameters.b);
    }

    /**
     * Statuses 2, 4 and 5 reset the extractors before releasing the media source. All other
     * statuses are only logged.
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
    public void l0(boolean resume) {

    }

    @Override
    public void Q0(boolean resume) {

    }

    @Override
    public void onPlaybackStalled() {
        if (playerEventListener != null) {
            playerEventListener.onPlaybackStalled();
        }
    }

    @Override
    public void logWarn(String key, String event) {

    }

    @Override
    public void X() {
        Logger2.debug(TAG, "onSurfaceCreated");
        surfaceListener.onSurfaceCreated();
    }

    @Override
    public void seekTo(int msec) {
        Logger2.debug(TAG, "seekTo mSeekHandler msec=" + msec + "--CurrentPosition=" + getCurrentPosition());
        exoPlayer.a0(b0_2.c);
        seekInternal(msec);
    }

    /**
     * The two values are forwarded as moov size and available bytes on the handler thread.
     */
    @Override
    public void setDurationRange(long duration, long duration2) {
        Logger2.info(TAG, "onMoovReaded moovSize=" + duration + "--available=" + duration2);
        params.handler.post(() -> {
            dispatchMoovReaded(duration, duration2);
        });
    }

    /**
     * Capture order: the texture view bitmap is tried first. A valid surface with a known format
     * then overwrites it. Only when both give null does it fall back to reading the frame from the
     * file at position. OutOfMemoryError from getBitmap is caught and logged, leaving the bitmap
     * null.
     */
    public Bitmap captureFrame(String path, long position) {
        SimpleExoPlayer player = exoPlayer;
        Bitmap bitmap = null;
        Format format;
        if (player != null) {
            format = player.J();
        } else {
            format = null;
        }
        int rotation;
        if (format != null) {
            rotation = format.u;
        } else {
            rotation = -1;
        }
        // Operator precedence makes this (rotation 90 or 270 and API 21 or later) or rotation 0 or
        // rotation 180. With no format the rotation is -1, so the texture view is skipped
        // entirely.
        if ((rotation == 90 || rotation == 270) && Build.VERSION.SDK_INT >= 21 || rotation == 0 || rotation == 180) {
            TextureView textureView = videoTextureView;
            if (textureView != null) {
                try {
                    bitmap = textureView.getBitmap();
                } catch (OutOfMemoryError | Exception e) {
                    Logger2.error(TAG, "textureView.getBitmap error=" + e.toString());
                }
            }
        }
        Surface currentSurface = surface;
        if (currentSurface != null && currentSurface.isValid() && format != null) {
            bitmap = FrameCapture.captureSurface(surface, format.r, format.s, rotation);
        }
        return bitmap == null ? FrameCapture.captureFile(path, position, params.context) : bitmap;
    }

    /**
     * Example: preferExtensionRenderer true with renderType 1004 gives mode 1, true with any other
     * type gives 2, false always gives 0.
     */
    public final a0_2 buildRenderersFactory(boolean preferExtensionRenderer, String[] supportedFormats, int renderType, MediaExtractor2 callback) {

        int extensionRendererMode = preferExtensionRenderer ? renderType ==
                1004 ? 1 : 2 :
                0;
        return new w2.d_2(this.params.context)
                .i(extensionRendererMode)
                .j(supportedFormats)
                .k(callback);
    }

    /**
     * Each child goes through createSingleSource, which replaces currentSourceHolder. After the
     * loop it is the last URI's holder. Example: two URIs leave the second holder current with
     * setSingleSource(false).
     */
    public final com.google.android.exoplayer2.source.h_2 createMergedSource(Uri[] sources,
                                                                        Map<String, String> headers) {
        com.google.android.exoplayer2.source.h_2[] mediaSources = new com.google.android.exoplayer2
                .source.h_2[sources.length];

        for (int i = 0; i < sources.length; i++) {
            mediaSources[i] = createSingleSource(sources[i], headers);
        }

        if (currentSourceHolder != null) {
            currentSourceHolder.setSingleSource(sources.length == 1);
        }

        return new MergingMediaSource(mediaSources);
    }

    /**
     * Listeners are copied into the holder at creation. Listeners set after setDataSource do not
     * reach existing holders, so set them first.
     */
    public final com.google.android.exoplayer2.source.h_2 createSingleSource(Uri source,
                                                                        Map<String, String> headers) {
        currentSourceHolder = new ExoMediaSource();
        currentSourceHolder.setIndexListener(trackListener);

        currentSourceHolder.setEventListener(playerEventListener);
        currentSourceHolder.setDelegate(this);
        currentSourceHolder.setEncryptIndex(params.encryptIndex);

        if (sourceHolders != null) {
            sourceHolders.add(currentSourceHolder);
        }

        return currentSourceHolder.createMediaSource(params.context, source, headers, params.subtitleInfo, params.cacheEnabled);
    }
}
