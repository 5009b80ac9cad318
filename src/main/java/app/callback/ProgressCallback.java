package app.callback;

/** Progress of a media conversion: progress as the operator reports it, duration as given. */
public interface ProgressCallback {
    void onProgress(float progress, long duration);
}
