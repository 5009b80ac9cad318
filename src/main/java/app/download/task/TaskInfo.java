/*
 * Holds a task's key, title, subtitle, path and AdLoadParams, filled through the nested Builder.
 * Each setter stores one value and returns the same builder so calls chain, and build copies
 * selected builder fields into a fresh TaskInfo.
 */
package app.download.task;

import loader.AdLoadParams;

public class TaskInfo {
    public String key, title, subtitle, path;
    public AdLoadParams detail;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPath() {
        return path;
    }

    public AdLoadParams getDetail() {
        return detail;
    }

    public String getKey() {
        return key;
    }

    public static class Builder {
        /**
         * Builder fields are public and mutable, so they can also be set directly without the
         * setters; build reads whatever values they hold at call time.
         */
        public String key, subtitle, detail, path, extra, placementId;
        public int code;
        public AdLoadParams adLoadParams;

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setAdLoadParams(AdLoadParams detail) {
            this.adLoadParams = detail;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public TaskInfo build() {
            // A new TaskInfo is made on every call, so one builder can produce several independent
            // instances, and later setter calls do not change ones already built.
            TaskInfo adLoadParams = new TaskInfo();
            adLoadParams.key = this.key;
            adLoadParams.title = this.subtitle;
            adLoadParams.subtitle = this.detail;
            adLoadParams.detail = this.adLoadParams;
            adLoadParams.path = this.path;
            return adLoadParams;
        }
    }
}
