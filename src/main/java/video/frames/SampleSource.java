/*
 * Supplies compressed samples to the decoder by filling a DecoderInputBuffer and returning a size
 * or status.
 */
package video.frames;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import com.google.android.exoplayer2.FormatHolder;

public interface SampleSource {
    int readSample(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired);
}
