/*
 * The playback queries and commands a controller gets through setControllerListener;
 * MediaPlayerHostAdapter forwards them to its media core and returns defaults once released.
 */
package app.media.controller;

import video.surface.VideoSurface;

import subtitle.BaseSubtitleEntity;

public interface PlayerHost {
    boolean isLoading();

    boolean isPlaying();

    int getBufferPercentage();

    void setSize(int width, int height);

    void setScale(float scale);

    void setVolume(float scaleLeftVolume, float scaleRightVolume);

    boolean isPaused();

    BaseSubtitleEntity getCC();

    int getCurrState();

    int getCurrentPosition();

    int getDuration();

    VideoSurface getSurfaceView();

    void setVideoLayout(int layout);

    boolean isInPlaybackState();
}
