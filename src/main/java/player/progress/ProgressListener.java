/*
 * Receives integer percentages and the repeated buffering-finished calls from
 * BufferedProgressHandler.
 */
package player.progress;

public interface ProgressListener {

    void onBufferingFinished();

    void onProgressUpdated(int progress);

}
