/*
 * Callback that receives a conversion's progress value along with a duration.
 */
package app.ffmpeg;

public interface ProgressCallback {
    void onProgress(int progress, long duration);
}
