package playback;

import player.Player;

/**
 * Extends Player with transport and full-screen commands; seekTo takes an int position.
 */
public interface PlaybackControl extends Player {
    void seekTo(int position);
    void setFlags(boolean orientation, boolean hasNotch);

    void release();

    void pause();

    boolean isPlaying();

    void start();

    boolean isFullScreen();

    void toggleFullScreen();

    void stop();

    void reset();

    void prepare();

    void hide();
}
