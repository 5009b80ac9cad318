/*
 * Converts raw FFmpeg progress into percentage callbacks for one task, and copies FFmpeg messages
 * into the task's error text. It forwards only values that rise above the last one sent and, in
 * GIF mode, compresses them into the task's progress cap.
 */
package app.ffmpeg;

import androidx.annotation.Nullable;

import app.player.PlaybackListener;

/**
 * ffmpeg转换进度通知
 */
public class ProgressReporter implements PlaybackListener {
    public int mode;
    @Nullable
    public ProgressCallback callback;
    /**
     * Last forwarded percentage, after cap scaling; later values must exceed it.
     */
    public int lastProgress;
    @Nullable
    public ConvertTask converter;

    @Override
    public void onMessage(String msg) {
        if (msg != null) {
            ConvertTask task = this.converter;
            if (task != null) {
                task.setErrorMsg(msg);
            }
        }
    }

    @Override
    public void onProgress(int progress, int duration, int state) {
        if (this.converter != null && this.callback != null) {
            if (this.converter.getDuration() > 0) {
                // The task duration times 1000 replaces the reported one: 10 becomes 10000, so
                // progress 2500 becomes 25.
                duration = this.converter.getDuration() * 1000;
            }

            if (duration > 0) {
                // Values outside 1 to duration are ignored.
                if (progress <= 0 || progress > duration) {
                    return;
                }

                progress = progress * 100 / duration;
                if (progress <= this.lastProgress) {
                    return;
                }

                if (this.mode == 3) {
                    // A cap of 0 means the encoder reports all progress itself, so FFmpeg progress
                    // is dropped; below 100 the value is scaled, so with cap 20 a value of 50
                    // becomes 10.
                    if (this.converter.getProgressCap() == 0) {
                        return;
                    }

                    if (this.converter.getProgressCap() < 100) {
                        progress = progress * this.converter.getProgressCap() / 100;
                    }
                }

                this.lastProgress = progress;
                // 100 is recorded but forwarded only when state is 2 or 3.
                if (progress >= 100 && state != 2 && state != 3) {
                    return;
                }
            } else if (progress <= 0) {
                // Without a duration, the raw value is forwarded when it is positive.
                return;
            }

            this.callback.onProgress(progress, duration);
        }
    }

    public void setConverter(@Nullable ConvertTask converter) {
        this.converter = converter;
    }

    public ProgressReporter(int mode, @Nullable ProgressCallback callback) {
        super();
        this.mode = mode;
        this.callback = callback;
    }
}
