/*
 * Adapts a FrameExtractor to SampleSource: setting the extractor prepares it, reads return -3
 * until one is set, and release frees it.
 */
package video.frames;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import com.google.android.exoplayer2.FormatHolder;

public class ExtractorSampleSource implements SampleSource {
    public FrameExtractor extractor;

    public void setExtractor(FrameExtractor extractor) {
        this.extractor = extractor;
        extractor.prepare();
    }

    @Override
    public int readSample(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
        // The format holder is not passed on; only the buffer and the flag reach the extractor.
        return this.extractor != null ? this.extractor.readSample(buffer, formatRequired) : -3;
    }

    public void release() {
        if (this.extractor != null) {
            this.extractor.release();

        }
    }
}
