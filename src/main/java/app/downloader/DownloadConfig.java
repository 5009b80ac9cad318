package app.downloader;

/**
 * How the downloader reports and retries: debug logging, where crash reports go, logging to a
 * file, and the retry interval and attempts of a failed task.
 */
public final class DownloadConfig {
    public final boolean debugLog;
    public final String crashReportHost;
    public final String crashReportPath;
    public final boolean logToFile;
    public final int retryIntervalSeconds;
    public final int retryMaxAttempts;

    public DownloadConfig(Builder builder) {
        this.debugLog = builder.debugLog;
        this.crashReportHost = builder.crashReportHost;
        this.crashReportPath = builder.crashReportPath;
        this.logToFile = builder.logToFile;
        this.retryIntervalSeconds = builder.retryIntervalSeconds;
        this.retryMaxAttempts = builder.retryMaxAttempts;
    }

    public static final class Builder {
        public boolean debugLog;
        public String crashReportHost = "";
        public String crashReportPath = "";
        public boolean logToFile;
        public int retryIntervalSeconds;
        public int retryMaxAttempts;

        public Builder setDebugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public Builder setCrashReportHost(String crashReportHost) {
            this.crashReportHost = crashReportHost;
            return this;
        }

        public Builder setCrashReportPath(String crashReportPath) {
            this.crashReportPath = crashReportPath;
            return this;
        }

        public Builder setLogToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        public Builder setRetryIntervalSeconds(int retryIntervalSeconds) {
            this.retryIntervalSeconds = retryIntervalSeconds;
            return this;
        }

        public Builder setRetryMaxAttempts(int retryMaxAttempts) {
            this.retryMaxAttempts = retryMaxAttempts;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
