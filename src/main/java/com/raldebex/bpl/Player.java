/*
 * Contract for a video player. It combines view handling (controls, full screen, layout,
 * background colour, focus), playback (start, pause, seek, speed, looping, stop, release) and
 * queries for position, buffering, video size, audio session and track info. Nested listener
 * interfaces carry prepare, seek, info, buffering, render and destroy events back to callers.
 * PlaybackState names states such as playing, paused, buffering and ended.
 */
package com.raldebex.bpl;

import android.view.View;
import android.view.ViewGroup;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;

import com.raldebex.library.encrypt.EncryptIndex;

import java.util.Map;

public interface Player {

    void showControls();

    void hideControls();

    boolean isFullScreen();

    int getCurrentPosition();

    int getDuration();

    int getBufferedPercent();

    int getBufferedDuration();

    void setPlaybackSpeed(float speed);

    void resumeFromState();

    void setBackgroundColor(int color);

    void requestFocus();

    boolean isInPlaybackState();

    void setLayoutParams(ViewGroup.LayoutParams params);

    void start();

    void setAutoPlay(boolean autoPlay);

    boolean seekTo(int position);

    boolean isMuted();

    boolean isLive();

    void setLooping(boolean looping);

    void setRenderMode(int mode);

    void setSubtitleUrls(String[] urls);

    void setHeaders(Map<String, String> headers);

    void toggleFullScreen();

    String formatTime(long milliSeconds);

    boolean isUrlSupported(String path);

    boolean isTrackSelected(int type);

    boolean isSourceValid(String url);

    TrackDescriptor getAudioInfo();

    boolean isPrepared();

    void reset2();

    void pause();

    void stop();

    void release();

    TrackDescriptor getVideoInfo();

    int getSurfaceType();

    void setEncryptIndex(EncryptIndex index);

    void setDataSource(String path);

    int getAudioSessionId();

    int getVideoHeight();

    int getVideoWidth();

    void setHardwareDecode(boolean hardwareDecode);

    void setMirror(boolean flipX);

    int getProgress();

    TrackGroup2 getSubtitleInfo();

    /**
     * Render events: a surface becoming available, and a view handed over to be attached.
     */
    interface RenderCallback {
        void onSurfaceAvailable();

        void attachView(View view);
    }

    /**
     * BasePlayer stores this through setBufferingListener. It covers seek start and completion,
     * video size changes, preparation, completion, and buffering progress and state. Several of
     * its callbacks receive the player that raised them.
     */
    interface PlayerListener {
        void onSeekStart();

        void onVideoSizeChanged(final Player player);

        void onSeekComplete(final Player player);

        void onPrepared();

        void onCompletion(final Player player);

        void onBufferingUpdate(int percent);

        void onMediaInfoBufferingEnd();

        void onMediaInfoBufferingStart();
    }

    interface DestroyCallback {
        void onDestroy();
    }

    /**
     * Registered through BasePlayer.setPrepareListener, which receives the player being prepared.
     */
    interface PrepareListener {
        void onPrepare(final Player player);
    }

    interface InfoListener {
        boolean onInfo(final Player player, final int what, final Object extra);
    }

    interface SeekListener {
        boolean onSeekChanged(final Player player, final boolean decode);
    }

    enum PlaybackState {
        UNSTARTED,
        ENDED,
        PLAYING,
        PAUSED,
        BUFFERING,
        CUED,
        NONE
    }
}
