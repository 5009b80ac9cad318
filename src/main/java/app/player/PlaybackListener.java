/*
 * Callbacks through which a player reports text messages and its progress as current time, maximum
 * time and percent.
 */
package app.player;

public interface PlaybackListener {

    void onMessage(String msg);

    void onProgress(int currentTime, int maxTime, int percent);
}
