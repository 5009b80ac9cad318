package so;

import java.io.Closeable;
import java.io.IOException;

/**
 * BufferedSink under its short name: a buffered output that bytes are written to, handed on to
 * okio.BufferedSink.
 */
public final class d_2 implements Closeable {
    private final okio.BufferedSink sink;

    public d_2(okio.BufferedSink sink) {
        this.sink = sink;
    }

    /** The okio sink this one writes to. */
    public okio.BufferedSink sink() {
        return sink;
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }
}
