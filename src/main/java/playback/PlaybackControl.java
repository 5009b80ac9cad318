/*
 * Extends Player with seek, start, pause, stop, reset, prepare, release, hide, flag and fullscreen
 * calls. Every method has a default that does nothing, and isPlaying and isFullScreen default to
 * false, so an implementer overrides only the calls it supports.
 */
package playback;

import player.Player;

public interface PlaybackControl extends Player {
    default void seekTo(int position) {
    }
    default void setFlags(boolean orientation, boolean hasNotch) {
    }

    default void release() {
    }

    default void pause() {
    }

    default boolean isPlaying() {
        return false;
    }

    default void start() {
    }

    default boolean isFullScreen() {
        return false;
    }

    default void toggleFullScreen() {
    }

    default void stop() {
    }

    default void reset() {
    }

    default void prepare() {
    }

    default void hide() {
    }
}
