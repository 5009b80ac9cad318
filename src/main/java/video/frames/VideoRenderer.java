/*
 * Decodes and draws preview frames; it is configured through setters, driven by render and torn
 * down by release.
 */
package video.frames;

import android.view.View;

import com.google.android.exoplayer2.Format;

public interface VideoRenderer {
    void render() throws Exception;

    void setSampleSource(SampleSource source);

    void seekTo(long position);

    void setFormat(Format format);

    void setView(View view);

    void release();
}
