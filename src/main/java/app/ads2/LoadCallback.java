package app.ads2;

/** Hears once whether an ad placement's load succeeded. */
public interface LoadCallback {
    void onLoadResult(boolean success);
}
