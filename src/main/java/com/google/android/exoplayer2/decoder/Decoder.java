package com.google.android.exoplayer2.decoder;

import androidx.annotation.Nullable;

/**
 * A media decoder.
 *
 * @param <I> The type of buffer input to the decoder.
 * @param <O> The type of buffer output from the decoder.
 * @param <E> The type of the exception thrown by the decoder implementation.
 */
public interface Decoder<I, O, E extends Exception> {

    /**
     * Returns the name of the decoder.
     */
    String getName();

    /**
     * The meaning of the returned mode and type values is left to each implementation; this
     * interface fixes no set of values.
     */
    int getDecoderMode();

    String getType();

    void release();

    void flush();

    /**
     * Returns the decoded output if available, or null otherwise.
     */
    @Nullable
    O dequeueOutputBuffer() throws E;

    /**
     * Returns an input buffer if one is available, or null otherwise.
     */
    @Nullable
    I dequeueInputBuffer()
            throws E;

    /**
     * Queues an input buffer to the decoder.
     * @param inputBuffer The input buffer to decode.
     */
    void queueInputBuffer(I inputBuffer) throws E;
}
