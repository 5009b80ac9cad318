/*
 * Declares the player contract that the rest of the app codes against: data source setup, prepare,
 * start, seek, reset and release, track and subtitle queries, display binding to a TextureView or
 * SurfaceHolder, and one setter per callback interface. Each nested listener carries exactly the
 * callbacks its method signatures show, so a caller goes by the method names rather than the
 * interface names. EventListener is the broad sink, taking timing, track, stats, subtitle and
 * error events, while the smaller interfaces each carry one or two callbacks.
 */
package media.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.TextureView;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;

import com.google.android.exoplayer2.Format;
import com.raldebex.library.encrypt.EncryptIndex;

import java.util.List;
import java.util.Map;

import subtitle.SubtitleCue2;

public interface MediaPlayer2 {

    /**
     * Its only callback is onError, which gets what and extra codes, an extra string and the
     * current position and returns a boolean.
     */
    interface InfoListener {
        boolean onError(MediaPlayer2 mp, int what, int extra, String extraStr, int currentPos);
    }

    /**
     * Its only callback is onPrepared.
     */
    interface CompletionListener {
        void onPrepared(MediaPlayer2 mp);
    }

    /**
     * The buffering callbacks of BufferedProgressHandler: the buffered percent, and a periodic tick
     * while buffering. An implementation has to provide both.
     */
    interface ErrorListener {

        void onBufferingUpdate(MediaPlayer2 mp, int percent);

        void onProgressUpdate();
    }

    /**
     * Gets only the buffered percent, without the player argument that the ErrorListener callback
     * has.
     */
    interface BufferListener {
        void onBuffer(int percent);
    }

    /**
     * Its only callback reports a bitrate as a long.
     */
    interface PositionListener {

        void onBitrateChanged(long bitrate);
    }

    /**
     * Its only callback is onCompletion.
     */
    interface PreparedListener {

        void onCompletion(MediaPlayer2 mp);
    }

    /**
     * Delivers an EncryptIndex to the listener.
     */
    interface IndexListener {

        void onIndex(EncryptIndex index);
    }

    /**
     * Reports width, height and rotation together in one call.
     */
    interface VideoSizeListener {
        void onVideoSizeChanged(MediaPlayer2 mp, int width, int height, int rotation);
    }

    /**
     * onStateChanged takes two ints, a play-when-ready value and a playback state.
     */
    interface StateListener {
        void onStart();

        void onStateChanged(int playWhenReady, int playbackState);
    }

    /**
     * Its only callback is onSeekComplete.
     */
    interface OwnerCallback {
        void onSeekComplete(MediaPlayer2 mp);
    }



    /**
     * Broad event sink set through setEventListener. onInfo is the only method here whose
     * return value is consumed.
     */
    interface EventListener {
        void onErrorText(String url);
        void onHintChanged(String url);
        void onDurationChanged(long totalTime);
        void onTrackSelected(boolean hasVideo, TrackGroup2 videoGroup, boolean hasAudio);

        void onErrorDetail(int type, String s);
        void onWarning(int type, String s);

        boolean onInfo(MediaPlayer2 mp, int what, int extra);

        void onAudioOutputFormatChanged();
        void onVideoOutputFormatChanged();
        void onPauseRequested();
        void onStats(long inputBitrate, long outputBitrate, long frameRate, long frameDrop, int cacheTime);
        void onRetry();
        void onDebugTag(String arg);
        void onTimeChanged(long currentTime, long totalTime);
        void onMuteChanged(boolean loading);
        void onAutoPlayChanged(boolean playWhenReady);
        void onPlaybackState(int playbackState);
        void onCompleted();
        void onSubtitleCues(List<SubtitleCue2> subtitleInfo);
        void onFinished();
        void onReloaded();
        void onFrameCaptured(Bitmap bitmap);

        void onVideoInputFormatChanged(Format format);
        void onPositionChanged(long currentTime);
        void onLastUpdate(long bufferedPosition);
        void onSizeChanged(int width, int height);

        void onCookieSet(String filePath);
        void onCacheProgress(String filePath, long downSize);
        void onTrackChanged(int arg, long streamTrackId);
        void onBufferingChanged(boolean volumeUp, int changeTime);
        void onStateUpdate(boolean playWhenReady, String key);
        void onException(Exception e);
    }

    /**
     * Initialised by calling computeInitState, which returns 3; as an interface field it is static
     * and final, fixed once the interface is initialised.
     */
    int MEDIA_INFO_VIDEO_RENDERING_START = computeInitState();

    static int computeInitState() {
        return 3;
    }

    int getVideoWidth();

    int getVideoHeight();

    boolean isBuffering();

    void start();

    void selectSubtitle();

    int getDuration();

    int getCurrentPosition();

    /**
     * Position is an int in milliseconds, matching getDuration and getCurrentPosition.
     */
    void seekTo(int millis);

    boolean isPlaying();

    int getAudioTrack();

    void setAudioSessionId(int sessionId);

    int getBufferPercentage();

    boolean hasTrack(String key);

    boolean isSelected(String key);

    void setVolume(float volume);

    void setMuted(boolean mute);

    void setEnabled(boolean enabled);

    /**
     * Takes several Uris plus request headers and declares a checked Exception, so every caller
     * must handle a failed setup.
     */
    void setDataSource(Uri[] uri, Map<String, String> headers) throws Exception;

    /**
     * Pairs a string cache key with a long.
     */
    void setDataSourceKey(String cacheKey, long encKey);

    /**
     * Takes both a speed index and a float speed value.
     */
    void setSpeed(int speedIndex, float speed);

    void setAutoPlay(boolean autoPlay);

    int getRotation();

    int getAudioSessionId();

    void setCurrentTrack(int track);

    TrackDescriptor getTrackInfo();

    TrackDescriptor getSubtitleInfo();

    TrackGroup2 getMediaInfo();

    void setStateListener(StateListener stateListener);

    void setPreparedListener(PreparedListener preparedListener);

    void setInfoListener(InfoListener infoListener);

    void setCompletionListener(CompletionListener completionListener);

    /**
     * Registers the ErrorListener declared above, which carries the buffering-percent and
     * progress-tick callbacks.
     */
    void setErrorListener(ErrorListener l);

    void setBufferListener(BufferListener l);

    void setIndexListener(IndexListener l);

    void setPositionListener(PositionListener l);

    void setVideoSizeListener(VideoSizeListener videoSizeListener);

    void setCacheEnabled(boolean cacheEnabled);

    boolean isCached();

    void setOwnerCallback(OwnerCallback ownerCallback);

    void setTextureView(TextureView textureView);

    void setDisplay(SurfaceHolder holder);

    void prepare();

    boolean isPrepared();

    void setScreenOn(boolean screenOn);

    void reset();

    void releaseTexture();

    void release();

    void setEventListener(EventListener listener);

    /**
     * Turns a long time into a display string; PlayerHelper.formatDuration has the same inputs but
     * returns null.
     */
    String formatTime(long time);
}
