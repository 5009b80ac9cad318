package so;

/**
 * GzipSink under its short name: compresses what is written to it with gzip into another sink,
 * handed on to okio.GzipSink.
 */
public final class k_2 {
    final okio.GzipSink sink;

    public k_2(d_2 sink) {
        this.sink = new okio.GzipSink(sink.sink());
    }
}
