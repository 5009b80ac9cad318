package com.raldebex.fb.custom.pojo;

/**
 * Where feedback goes: the feedback host and its submit API, the upload-check API and the local
 * log folder that is uploaded with it.
 */
public class UploadParams {
    private final String host;
    private final String api;
    private final String upLoadFileApi;
    private final String logPath;

    UploadParams(Builder builder) {
        this.host = builder.host;
        this.api = builder.api;
        this.upLoadFileApi = builder.upLoadFileApi;
        this.logPath = builder.logPath;
    }

    public String getHost() {
        return host;
    }

    public String getApi() {
        return api;
    }

    public String getUpLoadFileApi() {
        return upLoadFileApi;
    }

    public String getLogPath() {
        return logPath;
    }

    public static final class Builder {
        private String host;
        private String api;
        private String upLoadFileApi;
        private String logPath;

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder api(String api) {
            this.api = api;
            return this;
        }

        public Builder upLoadFileApi(String upLoadFileApi) {
            this.upLoadFileApi = upLoadFileApi;
            return this;
        }

        public Builder logPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public UploadParams build() {
            return new UploadParams(this);
        }
    }
}
