package net.landevex;

import ho.a0_2;
import ho.b0_2;
import ho.c0_2;
import ho.u_2;
import ho.v_2;

import java.io.IOException;

import so.d_2;
import so.k_2;
import so.n_2;

/**
 * 请求参数压缩
 */
public class GzipRequestInterceptor implements u_2 {

    @Override
    public c0_2 a(a_2 chain) throws IOException {
        a0_2 originalRequest = chain.A();
        // Requests with no body, or with a Content-Encoding already set, pass through unchanged,
        // so a body is never compressed twice.
        if (originalRequest.a() == null
                || originalRequest.c("Content-Encoding") != null) {
            return chain.c(originalRequest);
        }
        a0_2 compressedRequest = originalRequest.h()
                .e("Content-Encoding", "gzip")
                .g(originalRequest.g(), gzipBody(originalRequest.a()))
                .b();
        return chain.c(compressedRequest);
    }

    public final b0_2 gzipBody(final b0_2 body) {
        return new b0_2() {
            @Override
            public v_2 b() {
                return body.b();
            }

            @Override
            public long a() {
                // The length is only known after compression finishes, so -1 is reported.
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void g(d_2 sink) throws IOException {
                d_2 gzipSink = n_2.c(new k_2(sink));
                body.g(gzipSink);
                // Closing ends the gzip stream. Without it the written body is incomplete.
                gzipSink.close();
            }
        };
    }
}
