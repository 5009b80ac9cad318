package app.decoder;

/**
 * Callbacks for state changes and buffering, a seekable query, and the play/pause controls
 * that the float dialogs use.
 */
public interface PlayerStateListener {

    void onStateChanged();

    void onBuffering();

    boolean isSeekable();

    boolean isPlaying();

    void pause();

    void start();

    /** Plays on after a pause: start() under the name the dialogs call. */
    default void resume() {
        start();
    }

}
