package app.player.config;

import androidx.annotation.Nullable;

/**
 * Receives the failure and, when known, the url that was playing.
 */
public interface ErrorListener {

    /**
     * error occurred
     *
     * @param error the error
     * @param url   url
     */
    void onError(Throwable error, @Nullable String url);
}
