/*
 * Contract for reporting a URL, its content type and its latency.
 */
package app.http;

/**
 * 指标上报
 */
public interface MetricReporter {
    void report(String url, String contentType, double latency);
}
