package so;

/**
 * Okio under its short name: buffers a sink.
 */
public final class n_2 {

    private n_2() {
    }

    /** buffer(sink) */
    public static d_2 c(k_2 sink) {
        return new d_2(okio.Okio.buffer(sink.sink));
    }
}
