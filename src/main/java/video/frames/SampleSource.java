package video.frames;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import w2.u_2;

/**
 * Returns the bytes written into buffer; zero or below means no sample.
 */
public interface SampleSource {
    int readSample(u_2 formatHolder, DecoderInputBuffer buffer, boolean formatRequired);
}
