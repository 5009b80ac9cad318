/*
 * Decodes compressed video samples with MediaCodec straight onto the surface of a TextureView or
 * SurfaceView. render creates a codec lazily once both format and view are set. It then drains
 * every ready output buffer to the surface and fills every free input buffer with a sample read at
 * the current seek time. The first rendered frame is announced with message -2 on the handler and
 * triggers a rotation fix on older platforms. release stops the codec and frees the surface, and
 * the next render builds them again.
 */
package video.frames;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MediaFormatUtil;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.TraceUtil;
import com.google.android.exoplayer2.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;

@TargetApi(16)
public class VideoDecoder implements VideoRenderer {
    public static final String TAG = "g";
    /**
     * Created without storage of its own; its data is pointed at the codec's input buffer each
     * time one is dequeued.
     */
    public final DecoderInputBuffer inputBuffer;
    public final MediaCodec.BufferInfo bufferInfo;
    public Handler handler;
    public Format format;
    public View view;
    public MediaCodec codec;
    @Nullable
    public ArrayDeque<MediaCodecInfo> availableCodecInfos;
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    public SampleSource sampleSource;
    /**
     * outputIndex and inputIndex hold the dequeued codec buffer, or -1 for none. They start at 0
     * and are valid only after maybeInitCodec resets them, which render does before using them.
     */
    public int outputIndex;
    public int inputIndex;
    public ByteBuffer outputBuffer;
    public Surface surface;
    public boolean firstFrameRendered;
    /**
     * seekTime is copied into each input buffer's timeUs, which the extractor seeks to.
     */
    public long seekTime;
    /**
     * Counts seekTo calls since the last release, capped at 100; readSample compares it against
     * 10.
     */
    public int seekCount;

    public VideoDecoder(Handler handler) {
        this.handler = handler;
        this.inputBuffer = new DecoderInputBuffer(0);
        this.bufferInfo = new MediaCodec.BufferInfo();
    }

    @Override
    public void setFormat(Format format) {
        this.format = format;
    }

    @Override
    public void setSampleSource(SampleSource sampleSource) {
        this.sampleSource = sampleSource;
    }

    @Override
    public void setView(View renderView) {
        this.view = renderView;
    }

    @Override
    public void seekTo(long position) {
        this.seekTime = position;
        if (this.seekCount < 100) {
            ++this.seekCount;
        }

    }

    @Override
    public void render() throws Exception {
        // Without a format or a view nothing happens, and the next tick tries again.
        if (this.format != null && this.view != null) {
            this.maybeInitCodec();
            if (this.codec == null) {
                throw new RuntimeException("Codec is null error!");
            }
            // Both loops use zero timeouts, so one render call never blocks; each loop ends when
            // the codec has no buffer ready.
            while (this.drainOutputBuffer()) {
            }
            while (this.feedInputBuffer(this.seekTime)) {
            }
        }
    }

    public final boolean drainOutputBuffer() throws Exception {
        boolean hasMore = false;
        if (this.codec == null) {
            return false;
        }
        if (!this.hasOutputBuffer()) {
            // With a zero timeout this returns a negative index at once when no output is ready.
            int index = this.codec.dequeueOutputBuffer(this.bufferInfo, 0L);
            if (index < 0) {
                // -2: output format changed
                if (index == -2) {
                    this.onOutputFormatChanged();
                    return true;
                }
                // -3: output buffers changed
                if (index == -3) {
                    this.onOutputBuffersChanged();
                    return true;
                }
                // Any other negative index means there is no output yet, which ends the drain
                // loop.
                return false;
            }
            // flag 4: end of stream
            if (this.bufferInfo.size == 0 && (this.bufferInfo.flags & 4) != 0) {
                return false;
            }

            this.outputIndex = index;
            // Below API 21 the index selects from the cached output array.
            this.outputBuffer = this.getOutputBuffer(index);
            if (this.outputBuffer != null) {
                ((Buffer) this.outputBuffer).position(this.bufferInfo.offset);
                ((Buffer) this.outputBuffer).limit(this.bufferInfo.offset + this.bufferInfo.size);
            }
        }

        // Reached with a held buffer, either dequeued just now or left from earlier. It is
        // rendered and released, and the loop continues unless the end-of-stream flag was set.
        if (this.renderOutputBuffer()) {
            this.resetOutputBuffer();
            if ((this.bufferInfo.flags & 4) == 0) {
                hasMore = true;
            }
        }

        return hasMore;
    }

    public final boolean feedInputBuffer(long timeUs) throws Exception {
        if (this.codec == null) {
            return false;
        }
        // -1 means no slot is held, so a new one is dequeued with zero timeout.
        if (this.inputIndex < 0) {
            int index = this.codec.dequeueInputBuffer(0L);
            this.inputIndex = index;
            if (index < 0) {
                return false;
            }

            this.inputBuffer.data = this.getInputBuffer(index);
            // The seek time travels on the buffer so the sample source knows which frame to read.
            this.inputBuffer.timeUs = timeUs;
            this.inputBuffer.clear();
        }

        int size = this.readSample(this.inputBuffer);
        int flags;
        // With no sample, an empty buffer with no flags returns the slot to the codec, and feeding
        // stops for this pass.
        if (size <= 0) {
            flags = 0;
        } else {
            if (!this.inputBuffer.isEndOfStream()) {
                this.inputBuffer.flip();
                // Queued with presentation time 0 and reported as success. The next loop iteration
                // seeks to the same time again, so feeding repeats until the codec has no free
                // input slot.
                this.codec.queueInputBuffer(this.inputIndex, 0, size, 0L, 0);
                this.resetInputBuffer();
                return true;
            }
            flags = 4;
        }
        this.codec.queueInputBuffer(this.inputIndex, 0, 0, 0L, flags);
        this.resetInputBuffer();
        return false;
    }

    @Override
    public void release() {
        this.handler = null;
        this.firstFrameRendered = false;
        this.resetInputBuffer();
        this.resetOutputBuffer();
        this.clearBuffers();
        if (this.codec != null) {
            try {
                // Nested finally blocks make sure release and the null assignment happen even if
                // stop throws.
                this.codec.stop();
            } finally {
                try {
                    this.codec.release();
                } finally {
                    this.codec = null;
                }
            }
        }

        if (this.surface != null) {
            try {
                // A SurfaceView's surface comes from its holder and is left to it; only the
                // surface built from a TextureView's SurfaceTexture is released here.
                if (!(this.view instanceof SurfaceView)) {
                    this.surface.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "surface release error=" + e.toString());
            } finally {
                this.surface = null;
            }
        }

        this.seekCount = 0;
    }

    public final boolean hasOutputBuffer() {
        return this.outputIndex >= 0;
    }

    public final void resetInputBuffer() {
        this.inputIndex = -1;
        this.inputBuffer.data = null;
    }

    public final void resetOutputBuffer() {
        this.outputIndex = -1;
        this.outputBuffer = null;
    }

    /**
     * Passing true to releaseOutputBuffer sends the buffer to the configured surface; this method
     * always reports success.
     */
    public final boolean renderOutputBuffer() throws Exception {
        if (Util.SDK_INT >= 21) {
            this.releaseOutputBufferV21(this.codec, this.outputIndex);
        } else {
            this.releaseOutputBuffer(this.codec, this.outputIndex);
        }
        this.onFrameRendered();
        return true;
    }

    public final void onOutputBuffersChanged() {
        if (Util.SDK_INT < 21) {
            this.outputBuffers = this.codec.getOutputBuffers();
        }
    }

    public final void onOutputFormatChanged() {
        this.codec.setVideoScalingMode(1);
    }

    public final int readSample(DecoderInputBuffer buffer) {
        // For example, after ten or more seekTo calls with no frame shown yet, formatRequired is
        // true; once a frame renders it is false until release.
        boolean formatRequired = this.seekCount >= 10 && !this.firstFrameRendered;
        int size = this.sampleSource.readSample(null, buffer, formatRequired);
        return size;
    }

    public final ByteBuffer getInputBuffer(int index) {
        return Util.SDK_INT >= 21 ? this.codec.getInputBuffer(index) : this.inputBuffers[index];
    }

    public final ByteBuffer getOutputBuffer(int index) {
        return Util.SDK_INT >= 21 ? this.codec.getOutputBuffer(index) : this.outputBuffers[index];
    }

    public final void configureCodec(MediaCodec codec) throws Exception {
        MediaFormat mediaFormat = this.getMediaFormat(this.format);
        Log.e(TAG, "mediaFormat=" + mediaFormat.toString());
        // A TextureView that has no SurfaceTexture yet, or any other view type, leaves surface
        // null and the codec unconfigured.
        if (this.view instanceof TextureView) {
            SurfaceTexture surfaceTexture = ((TextureView) this.view).getSurfaceTexture();
            if (surfaceTexture != null) {
                this.surface = new Surface(surfaceTexture);
            }
        } else if (this.view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) this.view).getHolder();
            if (holder != null) {
                this.surface = holder.getSurface();
            }
        }

        Surface outputSurface = this.surface;
        if (outputSurface == null) {
            return;
        }
        // Output goes to the surface, so this class never reads the output buffers' contents.
        codec.configure(mediaFormat, outputSurface, null, 0);
    }

    public final void clearBuffers() {
        if (Util.SDK_INT < 21) {
            this.inputBuffers = null;
            this.outputBuffers = null;
        }

    }

    public final MediaFormat getMediaFormat(Format format) {
        MediaFormat mediaFormat = new MediaFormat();
        // Only mime, width, height and codec-specific data are always set; the maybeSet helpers
        // skip values the Format leaves unset.
        mediaFormat.setString("mime", format.sampleMimeType);
        mediaFormat.setInteger("width", format.width);
        mediaFormat.setInteger("height", format.height);
        MediaFormatUtil.setCsdBuffers(mediaFormat, format.initializationData);
        MediaFormatUtil.maybeSetFloat(mediaFormat, "frame-rate", format.frameRate);
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the codec applies rotation itself, which is why applyRotation acts only
            // below that level.
            MediaFormatUtil.maybeSetInteger(mediaFormat, "rotation-degrees", format.rotationDegrees);
        }

        MediaFormatUtil.maybeSetColorInfo(mediaFormat, format.colorInfo);
        if (Util.SDK_INT >= 23) {
            mediaFormat.setInteger("priority", 0);
        }

        // On one manufacturer's devices, post-processing and automatic frame-rate conversion are
        // switched off.
        if (this.isNvidiaDevice()) {
            mediaFormat.setInteger("no-post-process", 1);
            mediaFormat.setInteger("auto-frc", 0);
        }

        return mediaFormat;
    }

    public final void cacheBuffers(MediaCodec codec) {
        if (Util.SDK_INT < 21) {
            this.inputBuffers = codec.getInputBuffers();
            this.outputBuffers = codec.getOutputBuffers();
        }

    }

    public final boolean isNvidiaDevice() {
        return "NVIDIA".equals(Util.MANUFACTURER);
    }

    public final List<MediaCodecInfo> getCodecInfos(String mimeType) throws MediaCodecUtil.DecoderQueryException {
        List<MediaCodecInfo> codecInfos = MediaCodecUtil.getDecoderInfos(mimeType, false, false);
        // Only the first listed decoder is kept: a list of three yields one entry, so
        // maybeInitCodec gives up after a single failure. An empty list leads to the no-decoder
        // exception.
        return codecInfos.isEmpty() ? Collections.emptyList() : Collections.singletonList(codecInfos.get(0));
    }

    public final void initCodec(MediaCodecInfo codecInfo) throws Exception {
        String codecName = codecInfo.name;
        Log.e(TAG, "codecInfo.name=" + codecName);
        MediaCodec newCodec = null;
        try {
            newCodec = MediaCodec.createByCodecName(codecName);
            this.configureCodec(newCodec);
            newCodec.start();
            // Below API 21 the buffer arrays must be cached after start, because getInputBuffer
            // and getOutputBuffer index into them.
            this.cacheBuffers(newCodec);
        } catch (Exception e) {
            // Cleanup mirrors release: a surface made from a TextureView is released, while a
            // SurfaceView's surface is only dropped.
            if (this.surface != null) {
                if (this.view instanceof TextureView) {
                    this.surface.release();
                }
                this.surface = null;
            }
            if (newCodec != null) {
                this.clearBuffers();
                newCodec.release();
            }
            throw e;
        }
        // codec is assigned only after a full start, so a failed attempt leaves it null.
        this.codec = newCodec;
    }

    public final void maybeInitCodec() throws Exception {
        if (this.codec == null && this.format != null) {
            ArrayDeque<MediaCodecInfo> codecInfos = this.availableCodecInfos;
            // A null or emptied queue is refilled, so a later render retries the decoder lookup
            // after an earlier failure.
            if (codecInfos == null || codecInfos.isEmpty()) {
                this.availableCodecInfos = new ArrayDeque<>(this.getCodecInfos(this.format.sampleMimeType));
            }
            if (this.availableCodecInfos.isEmpty()) {
                throw new RuntimeException("No suitable decoder error!");
            }
            while (true) {
                MediaCodecInfo codecInfo = this.availableCodecInfos.peekFirst();
                try {
                    this.initCodec(codecInfo);
                } catch (Exception e) {
                    // Drop the failed decoder and try the next one
                    this.availableCodecInfos.removeFirst();
                    if (this.availableCodecInfos.isEmpty()) {
                        throw e;
                    }
                    continue;
                }
                // Any indices still held from a previous codec are discarded, since they do not
                // belong to the new one.
                this.resetInputBuffer();
                this.resetOutputBuffer();
                return;
            }
        }
    }

    public final void onFrameRendered() {
        if (!this.firstFrameRendered) {
            this.firstFrameRendered = true;
            if (this.handler != null) {
                // -2 tells the caller's handler that the first frame is on screen.
                this.handler.obtainMessage(-2).sendToTarget();
            }

            this.postRotation();
        }
    }

    public final void postRotation() {
        if (this.view != null && this.view instanceof TextureView && this.format != null) {
            // Posted to the view so the rotation change runs on its UI thread.
            this.view.post(new Runnable() {
                public void run() {
                    VideoDecoder.this.applyRotation();
                }

            });
        }

    }

    private void applyRotation() {
        if (Build.VERSION.SDK_INT < 23) {
            int rotation = this.format.rotationDegrees;
            // Only 90 and 270 are applied; any other value, including 180, leaves the view
            // unrotated.
            if (rotation == 90 || rotation == 270) {
                this.view.setRotation((float) rotation);
            }
        }

    }

    public final void releaseOutputBuffer(MediaCodec codec, int index) {
        codec.releaseOutputBuffer(index, true);
    }

    @TargetApi(21)
    public final void releaseOutputBufferV21(MediaCodec codec, int index) {
        // The trace section marks output release in system traces on API 21 and above.
        TraceUtil.beginSection("releaseOutputBuffer");
        codec.releaseOutputBuffer(index, true);
        TraceUtil.endSection();
    }
}
