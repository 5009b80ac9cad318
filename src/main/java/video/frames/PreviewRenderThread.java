/*
 * Runs a preview video decoder on its own HandlerThread. Each public method posts a message that
 * handleMessage executes on the worker looper, so the renderer and sample source are touched only
 * from that thread. setSource builds a FrameExtractor-backed sample source, while setView,
 * setFormat and seekTo configure the VideoDecoder. start begins a self-rescheduling tick that
 * renders every 10 ms while rendering and idles at 2000 ms after stop. Exceptions are sent to the
 * callback handler as message -1, and release tears everything down and quits the thread.
 */
package video.frames;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.google.android.exoplayer2.Format;
import com.raldebex.library.encrypt.EncryptIndex;

public class PreviewRenderThread implements Handler.Callback {
    public Handler callbackHandler;
    public VideoRenderer renderer;
    public Handler workerHandler;
    public HandlerThread handlerThread;
    public ExtractorSampleSource sampleSource;
    public boolean rendering;
    public EncryptIndex encryptIndex;
    public String proxyPath;
    public boolean released;

    public PreviewRenderThread(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        this.handlerThread = new HandlerThread("FFPreview:HandlerThread", -10);
        this.handlerThread.start();
        this.workerHandler = new Handler(this.handlerThread.getLooper(), this);
        // The callback handler is shared with the decoder, which posts its first-frame message to
        // it.
        this.renderer = new VideoDecoder(this.callbackHandler);
    }

    public void start() {
        this.workerHandler.obtainMessage(1).sendToTarget();
    }

    public void stop() {
        this.workerHandler.obtainMessage(7).sendToTarget();
    }

    public void release() {
        // Stops posting once handleRelease has run or the thread has ended.
        if (!this.released && this.handlerThread.isAlive()) {
            this.workerHandler.obtainMessage(8).sendToTarget();
        }
    }

    public void setSource(String path, String proxyPath, EncryptIndex encryptIndex) {
        // These are stored before posting so handleSetSource reads them when it runs; two
        // setSource calls queued back to back both see the later values.
        this.proxyPath = proxyPath;
        this.encryptIndex = encryptIndex;
        this.workerHandler.obtainMessage(6, path).sendToTarget();
    }

    public void seekTo(long position) {
        this.workerHandler.obtainMessage(4, Long.valueOf(position)).sendToTarget();
    }

    public void setView(View view) {
        this.workerHandler.obtainMessage(3, view).sendToTarget();
    }

    public void setFormat(Object format) {
        this.workerHandler.obtainMessage(5, format).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1:
                    this.handleStart();
                    break;
                case 2:
                    this.onTick();
                    break;
                case 3:
                    this.handleSetView(message);
                    break;
                case 4:
                    this.handleSeek(message);
                    break;
                case 5:
                    this.handleSetFormat(message);
                    break;
                case 6:
                    this.handleSetSource(message);
                    break;
                case 7:
                    this.handleStop();
                    break;
                case 8:
                    this.handleRelease();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Failures are reported to the caller's handler
            Handler handler = this.callbackHandler;
            // After handleRelease the handler is null, so later failures are dropped.
            if (handler != null) {
                handler.obtainMessage(-1, e).sendToTarget();
            }
        }

        return true;
    }

    public final void handleStart() {
        this.rendering = true;
        // Removing pending ticks first keeps repeated starts from running parallel tick chains.
        this.workerHandler.removeMessages(2);
        this.workerHandler.sendEmptyMessage(2);
    }

    public final void onTick() throws Exception {
        long startTime = SystemClock.uptimeMillis();
        if (this.rendering) {
            this.renderFrame();
        }

        // The tick always reschedules itself, so after stop it keeps waking every 2000 ms without
        // rendering until the thread quits.
        this.scheduleNext(startTime, this.rendering ? 10L : 2000L);
    }

    public final void renderFrame() throws Exception {
        if (this.renderer != null) {
            this.renderer.render();
        }

    }

    public final void scheduleNext(long startTime, long interval) {
        this.workerHandler.removeMessages(2);
        // Render time is subtracted from the interval. A tick starting at 1000 ms that finishes at
        // 1004 ms waits 6 ms, while one finishing at 1015 ms gets -5, which is clamped to 1 ms.
        long delay = interval - (SystemClock.uptimeMillis() - startTime);
        this.workerHandler.sendEmptyMessageDelayed(2, delay <= 0L ? 1L : delay);
    }

    public final void handleStop() {
        // Clearing rendering means the next tick skips rendering; the released codec and surface
        // are rebuilt by the next render after start.
        this.rendering = false;
        if (this.renderer != null) {
            this.renderer.release();
        }

    }

    public final void handleRelease() {
        // Cleared first so nothing is posted back to the caller during or after teardown.
        this.callbackHandler = null;
        if (this.renderer != null) {
            this.renderer.release();
        }

        if (this.sampleSource != null) {
            this.sampleSource.release();
        }

        this.handlerThread.quit();
        this.released = true;
    }

    public final void handleSeek(Message message) {
        this.renderer.seekTo((Long) message.obj);
    }

    public final void handleSetView(Message message) {
        View view = (View) message.obj;
        this.renderer.setView(view);
    }

    public final void handleSetFormat(Message message) {
        this.renderer.setFormat(message.obj != null ? (Format) message.obj : null);
    }

    public final void handleSetSource(Message message) {
        String path = (String) message.obj;
        EncryptIndex index = this.encryptIndex;
        boolean encrypted = index != null;
        // A non-null encrypt index marks the source as encrypted. The new extractor is built
        // before the old source is released, and the renderer switches only after the new source
        // is ready.
        FrameExtractor extractor = new FrameExtractor(null, path, encrypted, index, this.proxyPath);
        if (this.sampleSource != null) {
            this.sampleSource.release();
        }
        this.sampleSource = new ExtractorSampleSource();
        this.sampleSource.setExtractor(extractor);
        this.renderer.setSampleSource(this.sampleSource);
    }
}
