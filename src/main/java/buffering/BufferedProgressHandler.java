/*
 * Produces a buffering percentage for a MediaPlayer2 and pushes it to a listener through a
 * Handler. Progress computed from bytes read against the moov size fills the range 0–80.
 * Buffered-progress reports can be remapped above 80. A one-second tick adds 1 point at a time so
 * the figure keeps rising between real updates. A separate 300 ms stall check calls
 * onProgressUpdate repeatedly once it has been started.
 */
package buffering;

import android.os.Handler;

import app.util.Logger2;

import media.player.MediaPlayer2;

/**
 * Logic for progress reporting when buffering
 */

public class BufferedProgressHandler {

    public Handler handler;
    public MediaPlayer2 player;
    public MediaPlayer2.ErrorListener progressListener;

    public float lastProgress;
    /**
     * Each run adds 1 and reschedules itself, and scheduleProgressTick ends the chain past 98:
     * from 97 it ticks to 98, then to 99, then stops.
     */
    public Runnable progressTick = new Runnable() {

        @Override
        public void run() {

            lastProgress = lastProgress + 1;
            if (progressListener != null) progressListener.onBufferingUpdate(player, (int) lastProgress);

            scheduleProgressTick();
        }
    };
    /**
     * Reposts itself every 300 ms; the chain ends only through stop, release, or a null listener
     * at run time.
     */
    public Runnable stallCheck = new Runnable() {
        @Override
        public void run() {
            if (progressListener == null) return;
            progressListener.onProgressUpdate();
            scheduleStallCheck();
        }
    };

    public long bufferedBytes;
    public long moovSize;
    /**
     * Set once a positive moov size arrives and never cleared here.
     */
    public boolean moovKnown;
    /**
     * Set by onBufferingEnd and never cleared here, after which reportBufferedProgress stops
     * remapping.
     */
    public boolean bufferingActive;

    public BufferedProgressHandler(MediaPlayer2 player, Handler handler) {
        this.player = player;
        this.handler = handler;
    }

    public final void resetProgress() {
        lastProgress = 0;
        handler.removeCallbacks(progressTick);
    }

    public void stop() {
        resetProgress();
        handler.removeCallbacks(stallCheck);
    }

    public void release() {
        resetProgress();
        // Does exactly what stop does.
        handler.removeCallbacks(stallCheck);
    }

    public final void startProgress(float progress) {

        Logger2.debug("QT_KernelBufferedProgressHandler", "start mLastProgress=" + lastProgress + "--progress="+progress);
        updateProgress(progress);
    }

    public final void updateProgress(float progress) {


        // Lower values are dropped without touching the tick, so reported progress only rises
        // until resetProgress sets it back to 0.
        if ((progress == 0 && lastProgress == 0) || progress >= lastProgress) {

            lastProgress = progress;
            if (progressListener != null) {

                progressListener.onBufferingUpdate(player, (int) progress);
            }

            // Each accepted update restarts the one-second tick from now.
            scheduleProgressTick();
        }
    }

    public void onBytesRead(int bytesRead) {
        long bytes = bufferedBytes + bytesRead;
        bufferedBytes = bytes;
        long size = moovSize;
        // Until a positive moov size is known, bytes are counted but no progress is reported.
        if (size <= 0) return;
        if (bytes <= size) {
            // Maps bytes read onto 0–80; for example, 500 of 1000 bytes gives 500 * 0.8 * 100 /
            // 1000 = 40.
            updateProgress(bytes * 0.8f * 100f / size);
        } else {
            updateProgress(80);
            // Clearing moovSize makes later reads return early, and also lets onMoovRead accept a
            // new size.
            moovSize = 0; //no more updates
        }

    }

    public void onMoovRead(long contentLength) {
        Logger2.info("QT_KernelBufferedProgressHandler", "moovReaded moovSize="+contentLength);
        // The first positive size is kept until onBytesRead clears it.
        if (moovSize > 0) return;

        moovSize = contentLength;
        if (contentLength > 0) moovKnown = true;
    }

    public void scheduleProgressTick() {

        handler.removeCallbacks(progressTick);
        if (lastProgress <= 98)
            handler.postDelayed(progressTick, 1000);
    }

    public void scheduleStallCheck() {
        handler.removeCallbacks(stallCheck);
        handler.postDelayed(stallCheck, 300);
    }

    public void setProgressListener(MediaPlayer2.ErrorListener listener) {
        progressListener = listener;
        // The stall check starts only when the player reports one of these two widths; otherwise
        // the listener gets buffering updates alone.
        if (player != null && (player.getVideoWidth() == 1001 || player.getVideoWidth() == 2001)) {
            scheduleStallCheck();
        }
    }

    public void reportBufferedProgress(float progress) {

        // maps the remaining buffered progress into the range above 80
        if (!bufferingActive && moovKnown && lastProgress >= 80 && progress < 100) {
            // Maps 0–100 onto about 80–100; for example, 50 becomes 80 + 50 * 0.2 ≈ 90, while 100
            // itself passes through unmapped.
            progress = 80 + progress * 0.19999999f;
            Logger2.info("QT_KernelBufferedProgressHandler", "bufferedProgress progress="+progress);
        }

        updateProgress(progress);
    }

    public int getProgress() {
        return (int) lastProgress;
    }


    public void onBufferingStart() {
        Logger2.debug("QT_KernelBufferedProgressHandler", "bufferingStart mLastProgress="+lastProgress);
        startProgress( 0);
    }

    public void onBufferingEnd() {
        Logger2.debug("QT_KernelBufferedProgressHandler", "bufferingEnd mLastProgress="+lastProgress);
        bufferingActive = true;
        bufferedBytes = 0;
        // lastProgress drops to 0 and the tick stops, but no update is sent to the listener.
        resetProgress();
    }
    public void onSeek() {
        Logger2.debug("QT_KernelBufferedProgressHandler", "seek mLastProgress="+lastProgress);
        resetProgress();
        // After the reset, 0 is accepted and the tick restarts from zero.
        updateProgress(0);
    }

    public void onFirstFrameRendered() {
        Logger2.debug("QT_KernelBufferedProgressHandler", "renderedFirstFrame mLastProgress="+lastProgress);
    }
}
