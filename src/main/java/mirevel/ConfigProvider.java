package mirevel;

import app.download.task.TaskFactory;

/** The ad mediation's settings: the ad network factory, the config address and the modes. */
public final class ConfigProvider {
    private final TaskFactory taskFactory;
    private final boolean debugMode;
    private final boolean bucketTest;
    private final String configUrl;

    ConfigProvider(Builder builder) {
        this.taskFactory = builder.taskFactory;
        this.debugMode = builder.debugMode;
        this.bucketTest = builder.bucketTest;
        this.configUrl = builder.configUrl;
    }

    public TaskFactory getTaskFactory() {
        return taskFactory;
    }

    /** The config address; empty means the mediation's own. */
    public String getBaseUrl() {
        return configUrl;
    }

    /** Debug builds fetch the test config. */
    public boolean isTestEnv() {
        return debugMode;
    }

    public boolean isBucketTest() {
        return bucketTest;
    }

    public static final class Builder {
        private TaskFactory taskFactory;
        private boolean debugMode;
        private boolean bucketTest;
        private String configUrl;

        public Builder setTaskFactory(TaskFactory taskFactory) {
            this.taskFactory = taskFactory;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setBucketTest(boolean bucketTest) {
            this.bucketTest = bucketTest;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public ConfigProvider build() {
            return new ConfigProvider(this);
        }
    }
}
