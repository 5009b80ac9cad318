package app.ffmpeg;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import java.io.OutputStream;

/** The animated GIF encoder GifConverter writes with: Glide's AnimatedGifEncoder. */
public class JsonIndexParser extends AnimatedGifEncoder {
    /** Starts the GIF on out; frames follow with addFrame, finish() ends it. */
    public void setOutput(OutputStream out) {
        start(out);
    }
}
