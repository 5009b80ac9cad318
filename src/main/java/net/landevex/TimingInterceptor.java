/*
 * Times the rest of the interceptor chain for each request. When a MetricReporter is set, it hands
 * DelayedExecutor.h a Runnable that reports the method, the URL and the elapsed milliseconds. The
 * response is returned whether or not a reporter is set.
 */
package net.landevex;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

import executor.DelayedExecutor;
import app.http.MetricReporter;

public class TimingInterceptor implements Interceptor {

    public MetricReporter logger;

    public TimingInterceptor(MetricReporter logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request request = chain.request();
        final long startNs = System.nanoTime();
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Any exception from the chain, IOException included, is rethrown as a new IOException
            // carrying only its message. Failed requests are not timed or reported.
            throw new IOException(e.getMessage());
        }
        // The division happens on longs before widening to double, so the value is whole
        // milliseconds. For example, 2,750,000 ns gives 2.0.
        final double elapsedMs = (System.nanoTime() - startNs) / 1000000L;

        if (logger != null) {
            DelayedExecutor.h(2, new Runnable() {
                @Override
                public void run() {
                    if (request != null) {
                        try {
                            logger.report(request.method(), request.url() == null ? "null" : request.url().toString(), elapsedMs);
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
