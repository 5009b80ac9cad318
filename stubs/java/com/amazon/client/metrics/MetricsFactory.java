// Stand-in for the Amazon metrics client's factory (com.amazon.client.metrics.MetricsFactory), which
// no registry serves: makes metric events and records them.
package com.amazon.client.metrics;

public interface MetricsFactory {
    MetricEvent createConcurrentMetricEvent(String program, String source);

    void record(MetricEvent event);
}
