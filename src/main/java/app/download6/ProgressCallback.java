/*
 * Download callbacks: repeated progress reports with a speed string, then the finished task with
 * its State.
 */
package app.download6;

import com.raldebex.dl.simple.State;

public interface ProgressCallback {

    void onProgress(long currentProgress, long totalProgress, String speed);

    void onFinished(SimpleDownloadTask urlQueue, State state);
}
