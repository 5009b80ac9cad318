// Stand-in for the Amazon metrics client on Android (com.amazon.client.metrics.
// AndroidMetricsFactoryImpl), which no registry serves: a plain stand-in; there is no metrics
// service to upload to, so a recorded event is only logged.
package com.amazon.client.metrics;

import android.content.Context;
import android.util.Log;

public final class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final AndroidMetricsFactoryImpl INSTANCE = new AndroidMetricsFactoryImpl();

    public static MetricsFactory getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        Log.d("Metrics", event.program + "/" + event.source + " " + event.counters);
    }
}
