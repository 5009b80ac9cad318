package statistics;

import java.util.HashMap;
import java.util.Set;

/**
 * How statistics are collected and sent: buffer size and age, whether other processes hand their
 * logs to the statistics process, the keys left out of debug output and a listener told of each
 * log.
 */
public class StatisticsConfig {
    /** Told of every log, without its "action" entry. */
    public interface LogListener {
        void onLog(String action, HashMap<String, String> params);
    }

    private final boolean debug;
    private final boolean realTimeUpload;
    private final boolean multiProcessEnabled;
    private final long flushInterval;
    private final int maxLogCount;
    private final Set<String> hiddenKeys;
    private final LogListener logListener;

    private StatisticsConfig(Builder builder) {
        this.debug = builder.debug;
        this.realTimeUpload = builder.realTimeUpload;
        this.multiProcessEnabled = builder.multiProcessEnabled;
        this.flushInterval = builder.flushInterval;
        this.maxLogCount = builder.maxLogCount;
        this.hiddenKeys = builder.hiddenKeys;
        this.logListener = builder.logListener;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isRealTimeUpload() {
        return realTimeUpload;
    }

    public boolean isMultiProcessEnabled() {
        return multiProcessEnabled;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public int getMaxLogCount() {
        return maxLogCount;
    }

    public Set<String> getHiddenKeys() {
        return hiddenKeys;
    }

    public LogListener getLogListener() {
        return logListener;
    }

    public static class Builder {
        private boolean debug;
        private boolean realTimeUpload;
        private boolean multiProcessEnabled;
        private long flushInterval = 60_000L;
        private int maxLogCount = 20;
        private Set<String> hiddenKeys;
        private LogListener logListener;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setRealTimeUpload(boolean realTimeUpload) {
            this.realTimeUpload = realTimeUpload;
            return this;
        }

        public Builder setMultiProcessEnabled(boolean multiProcessEnabled) {
            this.multiProcessEnabled = multiProcessEnabled;
            return this;
        }

        public Builder setFlushInterval(long flushInterval) {
            this.flushInterval = flushInterval;
            return this;
        }

        public Builder setMaxLogCount(int maxLogCount) {
            this.maxLogCount = maxLogCount;
            return this;
        }

        public Builder setHiddenKeys(Set<String> hiddenKeys) {
            this.hiddenKeys = hiddenKeys;
            return this;
        }

        public Builder setLogListener(LogListener logListener) {
            this.logListener = logListener;
            return this;
        }

        public StatisticsConfig build() {
            return new StatisticsConfig(this);
        }
    }
}
