package callback;

import app.callback.ProgressCallback;

/**
 * Hears a media conversion's progress and its end: result 1 on success with the saved file's
 * path, another code (-99 for a failure or an output that already exists) otherwise.
 */
public interface ResultCallback extends ProgressCallback {
    void onResult(int result, String path);
}
