/*
 * Turns player events into a loading percentage for a ProgressListener. Bytes received up to the
 * moov size fill 0–80, and later onProgress values can be squeezed into 80–100. After each
 * accepted update, a handler ticker adds 1 per second until the value passes 98. updateProgress
 * lets the value only rise, or repeat 0, before it notifies and re-arms the ticker, while
 * resetProgress zeroes the value without notifying. For source 1001 or 2001, a second handler loop
 * calls onBufferingFinished every 300 ms until release or onPlayerError removes it.
 */
package player.progress;

import android.os.Handler;

import app.util.Logger2;

public class BufferedProgressHandler {

    public Handler handler;
    public ProgressListener listener;

    /**
     * onBufferingEnd sets this; while it is true, onProgress passes values through unscaled.
     */
    public boolean buffering;

    public float progress;
    /**
     * Byte offset taken from onMoovRead; at zero or below, onBytesReceived only counts bytes.
     */
    public long moovSize;
    public long bytesReceived;
    public boolean moovReady;

    public BufferedProgressHandler(Handler handler, ProgressListener listener, int source) {

        Logger2.i("QT_SDKBufferedProgressHandler", "init coreType=" + source);

        this.handler = handler;
        this.listener = listener;
        if (source == 1001 || source == 2001) {
            scheduleBuffering();
        }
    }

    public void release() {

        Logger2.d("QT_SDKBufferedProgressHandler", "release mLastProgress=" + progress);
        resetProgress();
        handler.removeCallbacks(bufferingRunnable);

    }

    public void scheduleBuffering() {
        handler.removeCallbacks(bufferingRunnable);
        handler.postDelayed(bufferingRunnable, 300);
    }

    public void scheduleProgress() {

        handler.removeCallbacks(progressRunnable);

        // From 98 one more tick reaches 99 and the ticker then stops, so ticking alone never shows
        // 100.
        if (progress > 98) {
            return;
        }
        handler.postDelayed(progressRunnable, 1000);
    }

    public void onProgress(float progress) {
        if (!buffering && moovReady && this.progress >= 80 && progress < 100) {
            // Maps 0–100 into 80–100, e.g. an incoming 50 becomes 90. An incoming 100 skips this
            // step and passes through unchanged.
            progress = 80 + progress  * 0.19999999f;
            Logger2.d("QT_SDKBufferedProgressHandler", "bufferedProgress progress=" + progress);
        }
        updateProgress(progress);
    }

    public void onFirstFrameRendered() {
        Logger2.d("QT_SDKBufferedProgressHandler", "renderedFirstFrame mLastProgress=" + progress);
    }

    public void onBufferingStart() {

        Logger2.d("QT_SDKBufferedProgressHandler", "bufferingStart mLastProgress=" + progress);

        // 新一轮缓冲状态则置0
        startProgress(0);
    }

    public void onBytesReceived(int bytes) {

        bytesReceived += bytes;
        if (moovSize <= 0) {
            return;
        }

        if (bytesReceived <= moovSize) {
            // Scales the fraction read into 0–80, e.g. 500 of 1,000 bytes gives 40.
            float progress = bytesReceived * 0.8f * 100 / moovSize;

            updateProgress(progress);
        } else {
            updateProgress(80);
            // Clearing moovSize makes later calls return early, so bytes past the moov no longer
            // move the value.
            moovSize = 0;
        }
    }

    public void onMoovRead(long offset, long limit) {
        Logger2.d("QT_SDKBufferedProgressHandler", "moovReaded moovSize=" + offset + "--available=" + limit);

        // Only the first positive offset is kept; the limit is only logged.
        if (moovSize > 0) {
            return;
        }
        this.moovSize = offset;
        if (moovSize > 0) {
            moovReady = true;
        }
    }

    public void onSeek() {

        Logger2.d("QT_SDKBufferedProgressHandler", "seek mLastProgress=" + progress);
        resetProgress();
        updateProgress(0);
    }

    public void onPlayerError() {
        Logger2.d("QT_SDKBufferedProgressHandler", "playerError mLastProgress=" + progress);
        resetProgress();
        handler.removeCallbacks(bufferingRunnable);
    }

    public void onBufferingEnd() {
        Logger2.d("QT_SDKBufferedProgressHandler", "bufferingEnd mLastProgress=" + progress);
        buffering = true;
        bytesReceived = 0;
        resetProgress();
    }

    public final void startProgress(float progress) {
        Logger2.d("QT_SDKBufferedProgressHandler", "start mLastProgress=" + this.progress + "--progress=" + progress);
        updateProgress(progress);
    }

    public final void resetProgress() {
        Logger2.d("QT_SDKBufferedProgressHandler", "end mLastProgress=" + progress);
        progress = 0;
        handler.removeCallbacks(progressRunnable);
    }

    public final void updateProgress(float progress) {

        // E.g. with 40 stored, 30 is dropped and 45 is stored and notified; 0 passes only when 0
        // is already stored.
        if ((progress == 0 && this.progress == 0) || progress >= this.progress) {
            this.progress = progress;
            if (listener != null) {
                listener.onProgressUpdated((int) progress);
            }
            scheduleProgress();
        }
    }

    public int getProgress() {
        Logger2.d("QT_SDKBufferedProgressHandler", "getProgress mLastProgress=" + progress);
        return (int) progress;
    }

    public Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // Ticks write the field directly and skip the rise-only check in updateProgress.
            float progress = BufferedProgressHandler.this.progress + 1;
            BufferedProgressHandler.this.progress = progress;
            if (listener != null) {
                listener.onProgressUpdated((int) progress);
            }
            scheduleProgress();
        }
    };


    public Runnable bufferingRunnable = new Runnable() {

        @Override
        public void run() {

            listener.onBufferingFinished();
            // Re-posting itself keeps this firing every 300 ms until removeCallbacks is called.
            scheduleBuffering();
        }
    };


}
