package app.config3;

/**
 * Told after each remote config fetch whether it succeeded.
 */
public interface FetchListener {
    void onFetchResult(boolean success);
}
