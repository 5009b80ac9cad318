package ui;

/**
 * A view that VideoPlayerPresenter drives (the full-screen PlayerView or the FloatPlayer window):
 * it is told of the player's state changes.
 */
public interface BaseView {
    void onPlayerStart();

    void onPlayerPause();

    void onPlayerSwitch();

    void onPlayerError();

    void onPlayerComplete();

    void onMediaInfoBufferingStart();

    void onMediaInfoBufferingEnd();

    void onEnterFloat();

    void onBackEvent(boolean isFullScreen);

    void onCastBackEvent();

    /** The player has its media ready; nothing to do unless a view needs it. */
    default void onPlayerPrepared() {
    }

    /** The player now shows in the float window. */
    default void onFloatEntered() {
    }

    default void release() {
        DefaultImpls.release(this);
    }

    final class DefaultImpls {
        /** A view holds nothing that must be freed unless it overrides release. */
        public static void release(BaseView view) {
        }
    }
}
