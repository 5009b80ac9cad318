package app.decoder;

/**
 * Callbacks for state changes and buffering, plus a seekable query.
 */
public interface PlayerStateListener {

    void onStateChanged();

    void onBuffering();

    boolean isSeekable();

}
