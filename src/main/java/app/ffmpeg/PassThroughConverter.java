/*
 * Task that runs no conversion of its own: it keeps a listener and reports duration 0, so the
 * reporter falls back to FFmpeg's duration.
 */
package app.ffmpeg;

import androidx.annotation.NonNull;

import app.player.PlaybackListener;

public class PassThroughConverter extends ConvertTask {

    public final PlaybackListener progressListener;

    public PassThroughConverter(@NonNull PlaybackListener progressListener) {
        super();
        this.progressListener = progressListener;
    }

    @Override
    public int getDuration() {
        return 0;
    }
}
