package callback;

/**
 * What the full-screen PlayerView hands on to the screen that holds it: the player's start, pause,
 * end, errors and buffering, and the back events of the player and of the cast screen.
 */
public interface InterceptorChain {
    default void onPlayerStart() {
    }

    default void onPlayerPause() {
    }

    default void onPlayerComplete() {
    }

    default void onPlayerError() {
    }

    default void onMediaInfoBufferingStart() {
    }

    default void onMediaInfoBufferingEnd() {
    }

    void onBackEvent(boolean isFullScreen);

    void onCastBackEvent();
}
