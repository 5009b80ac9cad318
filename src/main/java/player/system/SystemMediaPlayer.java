/*
 * Adapts android.media.MediaPlayer to the MediaPlayer2 interface. The constructor creates the
 * player, applies a shared audio session id and builds a MediaTrackSelector, plus a
 * BufferedProgressHandler when autoPlay is set. The set...Listener methods install Android
 * callbacks that forward events to the app's listeners and drive the buffer helper's start and end
 * calls. onPrepared reports the end of buffering, records the audio session id and starts a track
 * refresh. Interface names do not line up one to one with MediaPlayer calls: setCacheEnabled
 * starts prepareAsync, prepare pauses, and setScreenOn sets the volume. Video goes to a
 * SurfaceHolder or a TextureView whose Surface this object owns, and encrypted local files are
 * read through a decrypting data source.
 */
package player.system;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;


import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;
import app.media4.DecryptDataSource;
import app.thread.ThreadUtils;
import app.thread.Task;
import app.util.DeviceUtils;
import app.util2.IoUtils;
import app.util.Logger2;
import buffering.BufferedProgressHandler;
import media.player.MediaPlayer2;
import media.player.PlaybackEvents;
import media.player.PlayerConfig;
import media.player.PlayerHelper;

public class SystemMediaPlayer implements MediaPlayer2,
        TextureView.SurfaceTextureListener {
    public MediaPlayer mediaPlayer;
    public Surface surface;
    /**
     * Null unless autoPlay was set at construction, so every use checks for null.
     */
    public BufferedProgressHandler bufferHelper;
    public TextureView textureView;
    public PlayerConfig.PlayerOptions params;
    public EventListener infoListener;
    public RandomAccessFile encryptedFile;
    public PlaybackEvents trackSelector;
    public BufferListener audioSessionListener;
    /**
     * Set by the buffering-update callback that setErrorListener installs, and cleared to 0 by
     * reset.
     */
    public int bufferedPercent;
    public int videoWidth, videoHeight;
    public SurfaceTexture surfaceTexture;
    /** The first positive audio session id a player got, applied to the players made after it. */
    public static int sharedAudioSessionId;
    /**
     * Starts true and becomes false at the first BUFFERING_START. No shown code sets it back to
     * true, and onPrepared reads it.
     */
    public boolean notBuffering=true;
    public SystemMediaPlayer(PlayerConfig param) {
        // Only PlayerOptions is accepted, because later code reads its autoPlay, handler, context,
        // encryptIndex and trackInfo.
        if (!(param instanceof PlayerConfig.PlayerOptions)) {
            throw new IllegalArgumentException(
                    "This params must instanceof PlayerCoreParamsImpl!");
        }
       this.params = (PlayerConfig.PlayerOptions)param;
        mediaPlayer = new MediaPlayer();
        // A session id stored in sharedAudioSessionId by an earlier onPrepared is reused here, so
        // later players share that session. The value 0 means none has been stored yet.
        if (sharedAudioSessionId > 0) {
            mediaPlayer.setAudioSessionId(sharedAudioSessionId);
        }
        trackSelector=new MediaTrackSelector(mediaPlayer);
        // isCached always returns true, so autoPlay alone decides whether a buffer helper is
        // created.
        if(isCached()) {
            if (this.params.autoPlay) {
                this.bufferHelper = new BufferedProgressHandler(this, this.params.handler);
            }
        }
    }

    /**设置输出显示目标*/
    @Override
    public void setDisplay(SurfaceHolder param) {
        Logger2.debug("QT_SystemMediaPlayer", "setDisplay");
        if (null != this.mediaPlayer) {
            this.mediaPlayer.setDisplay(param);
        }
    }
    /**监听事件回调*/
    @Override
    public void setEventListener(final EventListener param) {
        // Stored even when there is no player, because the first-frame handler, onPrepared,
        // setCacheEnabled and frame capture all read it.
        this.infoListener = param;
        if (null != mediaPlayer) {
                this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer player, int what, int param2) {
                        Logger2.debug("QT_SystemMediaPlayer", "onInfo what=" + what + "--extra="
                                + param2);
                        // Clearing notBuffering here makes onPrepared skip its own 702 report when
                        // DeviceUtils.isPlayerType(1001) is true.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            Logger2.debug("QT_SystemMediaPlayer", "BufferingStart"+" currPos = "+getCurrentPosition());
                            if (bufferHelper != null) {
                                bufferHelper.onBufferingStart();
                            }
                            notBuffering=false;
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            Logger2.debug("QT_SystemMediaPlayer", "BufferingEnd");
                            if (bufferHelper != null) {
                                bufferHelper.onBufferingEnd();
                            }
                        } else if (what == MediaPlayer2.MEDIA_INFO_VIDEO_RENDERING_START) {
                            Logger2.debug("QT_SystemMediaPlayer", "onRenderedFirstFrame");
                            if (bufferHelper != null) {
                                bufferHelper.onBufferingEnd();
                            }
                            if (infoListener != null) {
                                infoListener.onInfo(SystemMediaPlayer.this, 702, 0);
                            }
                        }
                        return param != null ? param.onInfo(
                                SystemMediaPlayer.this, what, param2) : false;
                    }
                });
        }
    }
    /**获取格式化时间*/
    @Override
    public String formatTime(long param) {
        return PlayerHelper.formatDuration(this, param);
    }
    /**获取当前缓冲区进度*/
    @Override
    public int getBufferPercentage() {
        return this.bufferedPercent;
    }
    /**设置索引回调*/
    @Override
    public void setIndexListener(MediaPlayer2.IndexListener param) {
        PlayerHelper.bindIndexListener(this,param);
    }
    @Override
    public int getVideoWidth() {
        // Returns the constant 1001, not the width stored by the video-size callback.
        return 1001;
    }
    /**获取视频高*/
    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }
    /**根据标识选择对应的轨道*/
    @Override
    public boolean hasTrack(String param) {
        if(trackSelector!=null){
            return trackSelector.hasTrack(param);
        }
        return false;
    }
    @Override
    public int getAudioSessionId() {
        // Returns the videoWidth field, which the video-size callback sets.
        return videoWidth;
    }
    /**
     * Keep the screen on while playing.
     */
    @Override
    public void setMuted(boolean param) {
        if (null != this.mediaPlayer) {
            this.mediaPlayer.setScreenOnWhilePlaying(param);
        }
    }

    @Override
    public void setEnabled(boolean param) {

    }

    @Override
    public void setVideoSizeListener(final VideoSizeListener param) {
        if (null != this.mediaPlayer) {
            this.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer param2, int param3, int param4) {
                    // Both values are stored before the listener is called, so getVideoHeight
                    // already holds the new height inside the callback. The fourth argument is
                    // always 0.
                    videoWidth = param3;
                    videoHeight = param4;
                    if (param != null) {
                        param.onVideoSizeChanged(SystemMediaPlayer.this, param3, param4, 0);
                    }
                }
            });

        }
    }
    @Override
    public boolean isPlaying() {
        // Always true. The actual playing state comes from isPrepared.
        return true;
    }
    /**播放的缓冲区进度*/
    @Override
    public int getRotation() {
        if(bufferHelper!=null){
         return bufferHelper.getProgress();
        }
        return 0;
    }
    /**设置辅助音效*/
    @Override
    public void setSpeed(int param,float param2) {
        if (null != this.mediaPlayer) {
            // The effect is attached first, because the send level applies to whichever effect is
            // attached.
            this.mediaPlayer.attachAuxEffect(param);
            this.mediaPlayer.setAuxEffectSendLevel(param2);
        }
    }
    /**设置id*/
    @Override
    public void setAudioSessionId(int param) {
        PlayerHelper.setTrack(this,param);
    }
    /**选中媒体轨道*/
    @Override
    public boolean isSelected(String param) {
        if(trackSelector!=null){
            return trackSelector.isSelected(param);
        }
        return false;
    }
    @Override
    public void setDataSourceKey(final String key,final long startPos) {
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                // The frame is taken on the task thread. infoListener is read once into a local,
                // so a listener replaced during capture cannot become null between the check and
                // the call.
                Bitmap bitmap = DeviceUtils.getVideoFrame(key, startPos,params.context);
                EventListener listener = infoListener;
                if (listener != null) {
                    listener.onFrameCaptured(bitmap);
                }
            }
        });
    }

    @Override
    public void setTextureView(TextureView param) {
        Logger2.debug("QT_SystemMediaPlayer", "setVideoTextureView");
        if (null != mediaPlayer && null != param) {
            // Attaches only a view whose texture already exists. This object becomes the view's
            // texture listener only in that case.
            if (param.isAvailable()) {
                this.surfaceTexture = param.getSurfaceTexture();
                // The texture is kept so that onSurfaceTextureAvailable can put it back into the
                // view later.
                this.surface = new Surface(this.surfaceTexture);
                this.mediaPlayer.setSurface(this.surface);
                param.setSurfaceTextureListener(this);
                textureView = param;
            }
        }
    }
    /**设置视频地址，传入加密索引*/
    @Override
    public void setDataSource(Uri[] param, Map<String, String> param1) throws Exception{
        if (param == null) {
            return;
        }
        final String filePath=param[0].getPath();
        // Decryption is used only on API 23 or newer, only for a local file that exists, and only
        // when encryptIndex is set. Any other case falls through to the normal data source.
        if(Build.VERSION.SDK_INT>= 23 && !TextUtils.isEmpty(filePath) && new File(filePath).exists()){
            if(this.params.encryptIndex!=null){
                Logger2.info("QT_SystemMediaPlayer", "encrypt video, use decryptMediaSource filePath=" + filePath);
                // The file stays open for as long as the data source reads from it; reset() or
                // release() closes it.
                encryptedFile = new RandomAccessFile(filePath, "r");
                DecryptDataSource decrypt = new DecryptDataSource(this.params.encryptIndex, encryptedFile);
                mediaPlayer.setDataSource(decrypt);
                return;
            }
        }

        if (null != this.mediaPlayer) {
            if (Build.VERSION.SDK_INT >= 14) {
                // API 14 and newer use the overload that takes a context and headers. Older levels
                // get just the URI text, and the headers are dropped.
                this.mediaPlayer.setDataSource(this.params.context, param[0],param1);
            } else {
                this.mediaPlayer.setDataSource(param[0].toString());
            }
        }
    }
    /**获取播放轨道地址*/
    @Override
    public TrackDescriptor getTrackInfo() {
        return PlayerHelper.getCurrentTrack( this);
    }
    /**播放缓冲*/
    @Override
    public boolean isBuffering() {
        return PlayerHelper.isPlayable(this);
    }
    /**播放声音控制*/
    @Override
    public void setScreenOn(boolean param) {
        if (null != this.mediaPlayer) {
            // true mutes both channels (volume 0) and false sets full volume (1.0).
            final float volume = param ? 0.0f : 1.0f;
            this.mediaPlayer.setVolume(volume, volume);
        }
    }
    /**设置循环播放*/
    @Override
    public void setAutoPlay(boolean param) {
        if (null != this.mediaPlayer) {
            // Sets looping.
            this.mediaPlayer.setLooping(param);
        }
    }
    /**暂停播放*/
    @Override
    public void prepare() {
        Logger2.debug("QT_SystemMediaPlayer", "pause");
        if (mediaPlayer != null) {
            // Pauses the player, despite the method's name.
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void setStateListener(StateListener param) {

    }
    /**释放纹理控件*/
    @Override
    public void releaseTexture() {
        Logger2.info("QT_SystemMediaPlayer", "releaseTexture");
        if(surfaceTexture!=null){
            // Clearing the field makes the next onSurfaceTextureAvailable attach the texture it is
            // given instead of putting an old one back.
            surfaceTexture.release();
            surfaceTexture=null;
        }
    }
    /**字幕信息*/
    @Override
    public TrackDescriptor getSubtitleInfo() {
        return PlayerHelper.getVideoTrack(this);
    }
    /**媒体是否正在播放*/
    @Override
    public boolean isPrepared() {
        // Reports whether the player is actually playing.
        return null != mediaPlayer ? mediaPlayer.isPlaying() : false;
    }
    /**媒体缓存*/
    @Override
    public boolean isCached() {
        return true;
    }
    /**媒体当前播放进度*/
    @Override
    public int getCurrentPosition() {
        return null != mediaPlayer ? mediaPlayer.getCurrentPosition() : 0;
    }
    /**媒体播放时长*/
    @Override
    public int getDuration() {
        return null != mediaPlayer ? mediaPlayer.getDuration() : 0;
    }
    /**异步准备播放*/
    @Override
    public void setCacheEnabled(boolean param) {
        if (null != mediaPlayer) {
            // Starts async preparation and reports 701 with a buffering start. onPrepared later
            // reports 702 with a buffering end. The boolean parameter is not used.
            this.mediaPlayer.prepareAsync();
        }
        if(infoListener!=null){
            infoListener.onInfo(this, 701,0);
        }
        if(bufferHelper!=null){
            bufferHelper.onBufferingStart();
        }
    }
    @Override
    public void setVolume(float param) {
        if (null != this.mediaPlayer && Build.VERSION.SDK_INT >= 23) {
            try {
                PlaybackParams PARAMS = this.mediaPlayer.getPlaybackParams();
                Logger2.debug("QT_SystemMediaPlayer", "setPlaySpeed=" + param);
                // Speeds of zero or less are ignored. A failure reading or applying playback
                // params is logged, not thrown.
                if (param > 0) {
                    PARAMS.setSpeed(param);
                    this.mediaPlayer.setPlaybackParams(PARAMS);
                }
            } catch (Exception e) {
                Logger2.error("QT_SystemMediaPlayer", "setSpeed error=" + e.toString());
            }

        }
    }
    /**媒体异常事件监听回调*/
    @Override
    public void setInfoListener(final InfoListener param) {
        if (mediaPlayer != null) {
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // While trackInfo is in state 6 the error is consumed: returning true tells
                    // MediaPlayer it was handled, so no completion callback follows. Otherwise the
                    // buffer helper is released and the error is forwarded with an empty message
                    // and 100000.
                    if (null != params.trackInfo && params.trackInfo.getCurrState() == 6){
                        return true;
                    }
                    if (null != bufferHelper) {
                        bufferHelper.release();
                    }
                    return null != param ? param.onError(SystemMediaPlayer.this, what, extra, "", 100000) : false;
                }
            });
        }
    }
    /**跳转后回调*/
    @Override
    public void setOwnerCallback(final OwnerCallback callback) {
        if (mediaPlayer != null) {
            this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    if (null != callback) {
                        callback.onSeekComplete(SystemMediaPlayer.this);
                    }
                }
            });
        }
    }
    /**媒体播放结束时调用*/
    @Override
    public void setPreparedListener(final PreparedListener listener) {
        if (mediaPlayer != null) {
            // Installs the completion callback, not a prepared callback.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer pMediaPlayer) {
                    if (null != listener) {
                        listener.onCompletion(SystemMediaPlayer.this);

                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger2.info("QT_SystemMediaPlayer", "onSurfaceTextureAvailable...");
        try {
            // If a texture is kept from setTextureView, the new one is released and the view gets
            // the kept one back, so the player keeps drawing into the same texture.
            // setSurfaceTexture needs API 16, hence the Jelly Bean check.
            if (this.surfaceTexture != null) {
                if (null != textureView && null != mediaPlayer && surfaceTexture != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        surfaceTexture.release();
                        textureView.setSurfaceTexture(this.surfaceTexture);
                        replaceSurface(this.surfaceTexture);
                    }
                }
            } else {
                if (mediaPlayer != null && surfaceTexture != null) {
                    replaceSurface(surfaceTexture);
                }
            }
        } catch (Exception e) {
            Logger2.error("QT_SystemMediaPlayer", "setSurface error=" + e.toString());
        }
    }

    private void replaceSurface(SurfaceTexture texture) {
        // The player is switched to the new Surface before the old one is released, so it never
        // holds a released surface.
        Surface old = this.surface;
        this.surface = new Surface(texture);
        this.mediaPlayer.setSurface(this.surface);
        if (old != null) {
            old.release();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger2.info("QT_SystemMediaPlayer", "onSurfaceTextureDestroyed...");
        // Returning false leaves the texture unreleased by the view, so the kept texture can be
        // reused. releaseTexture frees it.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void setBufferListener(BufferListener listener) {
        // This listener receives the audio session id from onPrepared.
        this.audioSessionListener=listener;
    }
    @Override
    public void release() {
        Logger2.info("QT_SystemMediaPlayer", "release");
        // Shutdown order: stop the buffer helper, release the player, release the owned Surface,
        // then close the decryption file.
        if(bufferHelper!=null) {
            bufferHelper.stop();
        }
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        if (null != surface) {
            try {
                surface.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                surface = null;
            }
        }
        IoUtils.closeQuietly(encryptedFile);
    }
    @Override
    public void reset() {
        // The file opened for decryption is closed once the player has been reset.
        bufferedPercent=0;
        // The player is reset before the decryption file is closed, so its data source is no
        // longer in use when the file closes.
        if (null != mediaPlayer) {
            this.mediaPlayer.reset();
        }
        IoUtils.closeQuietly(encryptedFile);
        encryptedFile = null;
    }
    @Override
    public void seekTo(int param) {
        Logger2.debug("QT_SystemMediaPlayer", "seekTo msec=" + param);
        // Negative targets clamp to 0: seekTo(-50) seeks to 0. The position is read before the
        // seek so trackInfo receives both the old position and the new one.
        final int msec = param < 0 ? 0 : param;
        if (bufferHelper != null) {
            bufferHelper.onSeek();
        }
        final int prevPos = getCurrentPosition();
        if (null != mediaPlayer) {
            mediaPlayer.seekTo(msec);
        }

        if (null != params.trackInfo) {
            params.trackInfo.onSeekTo(msec, prevPos);
        }
    }
    @Override
    public void start() {
        Logger2.debug("QT_SystemMediaPlayer", "start");
        if (null != mediaPlayer) {
            this.mediaPlayer.start();
        }
    }
    @Override
    public void selectSubtitle() {

    }
    /**设置播放位置信息回调*/
    @Override
    public void setPositionListener(MediaPlayer2.PositionListener param) {
        PlayerHelper.bindPositionListener(this,param);
    }
    @Override
    public int getAudioTrack() {
        return PlayerHelper.getBufferState(this);
    }
    @Override
    public TrackGroup2 getMediaInfo() {
        if(trackSelector!=null){
            // Returns the merged audio and subtitle group that MediaTrackSelector.getTrackInfo
            // builds.
            return trackSelector.getTrackInfo();
        }
        return null;
    }

    @Override
    public void setCurrentTrack(int param) {
        if(null!=mediaPlayer){
            // Sets the audio stream type.
            mediaPlayer.setAudioStreamType(param);
        }
    }

    @Override
    public void setCompletionListener(final CompletionListener listener) {
        if (mediaPlayer != null) {
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    Logger2.info("QT_SystemMediaPlayer", "onPrepared");
                    // Sends 702 and a buffering end, unless isPlayerType(1001) is true and a
                    // BUFFERING_START has already been seen; in that case the buffering-end or
                    // first-frame events report it instead.
                    if (!DeviceUtils.isPlayerType(1001) || notBuffering) {
                        if (bufferHelper != null) {
                            bufferHelper.onBufferingEnd();
                        }
                        if (infoListener != null) {
                            infoListener.onInfo(SystemMediaPlayer.this, 702, 0);
                        }
                    }
                    if (null != listener) {
                        listener.onPrepared(SystemMediaPlayer.this);
                    }
                    // The session id is known only after prepare. The first positive id is stored
                    // in sharedAudioSessionId, and later players apply it in their constructor.
                    if (null != audioSessionListener && null != SystemMediaPlayer.this.mediaPlayer && mediaPlayer.getAudioSessionId() > 0) {
                        if (sharedAudioSessionId == 0) {
                            sharedAudioSessionId = mediaPlayer.getAudioSessionId();
                        }
                        audioSessionListener.onBuffer(SystemMediaPlayer.this.mediaPlayer.getAudioSessionId());
                    }
                    //刷新系统媒体轨道
                    if(trackSelector!=null && trackSelector instanceof MediaTrackSelector){
                        ((MediaTrackSelector)trackSelector).refreshTracks();
                    }
                }
            });
        }
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        if (mediaPlayer != null) {
            this.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int param2) {
                    // The percentage is kept for getBufferPercentage.
                    bufferedPercent=param2;
                }
            });
        }
        if (null != bufferHelper) {
            // The buffer helper gets the ErrorListener as its progress listener, but only if the
            // helper exists.
            bufferHelper.setProgressListener(listener);
        }
    }
}
