/*
 * Keeps a persisted count of video plays under "video_play_count", defaulting to 0; each increment
 * also reports a "video_count" action to ActionTracker.
 */
package app.media.utils;

import app.audioplayer.ActionTracker;
import app.audioplayer.SharedPrefs;

public final class PlayCounter {

    public static final PlayCounter INSTANCE = new PlayCounter();

    private PlayCounter() {
    }

    public static final void incrementPlayCount() {
        SharedPrefs.putInt2("video_play_count", SharedPrefs.getInt2("video_play_count", 0) + 1);
        ActionTracker.track("video_count");
    }

    public static final int getPlayCount() {
        return SharedPrefs.getInt2("video_play_count", 0);
    }
}
