package net.landevex;

import ho.a0_2;
import ho.c0_2;
import ho.u_2;

import java.io.IOException;

import executor.DelayedExecutor;
import app.http.MetricReporter;

public class TimingInterceptor implements u_2 {

    public MetricReporter logger;

    public TimingInterceptor(MetricReporter logger) {
        this.logger = logger;
    }

    @Override
    public c0_2 a(final a_2 chain) throws IOException {
        final a0_2 request = chain.A();
        final long startNs = System.nanoTime();
        c0_2 response = null;
        try {
            response = chain.c(request);
        } catch (Exception e) {
            // Any failure is rethrown as an IOException carrying only the message. The original
            // cause and its stack are lost.
            throw new IOException(e.getMessage());
        }
        // The division is done on longs before widening to double, so the result is whole
        // milliseconds. For example, 1,999,999 ns gives 1.0.
        final double elapsedMs = (System.nanoTime() - startNs) / 1000000L;

        if (logger != null) {
            // Reporting is handed to DelayedExecutor instead of running inline. Errors from report
            // are only printed and never reach the caller.
            DelayedExecutor.h(2, new Runnable() {
                @Override
                public void run() {
                    if (request != null) {
                        try {
                            logger.report(request.g(), request.k() == null ? "null" : request.k().toString(), elapsedMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        return response;
    }

}
