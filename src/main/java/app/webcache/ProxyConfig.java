/*
 * Mutable settings holder with public int fields and a base address string. Most fields default to
 * 1; maxCount defaults to 3, and size and offset default to 0. Each field has a plain getter, and
 * a second set of getters returns the same fields under other names.
 */
package app.webcache;

public class ProxyConfig {

    public int size;

    public int level = 1;
    public int mode = 1;
    public int maxCount = 3;
    public int offset;
    public int priority = 1;
    public int retries = 1;
    public int threads = 1;
    public int version = 1;

    public String baseUrl = "http://www.youtube.com";

    public int getSize() {
        return size;
    }

    public int getLevel() {
        return level;
    }

    public int getVersion() {
        return version;
    }

    public int getMode() {
        return mode;
    }

    public int getOffset() {
        return offset;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getPriority() {
        return priority;
    }

    public int getRetries() {
        return retries;
    }

    public int getThreads() {
        return threads;
    }

    // The YouTube player page's parameters (YoutubeWebPlayer.buildHtml), under the names its
    // template takes.
    public int getAutoPlay() { return level; }
    public int getAutoHide() { return priority; }
    public int getRel() { return offset; }
    public int getShowInfo() { return retries; }
    public int getEnableJsApi() { return threads; }
    public int getDisableKb() { return version; }
    /**
     * Each of these getters aliases a field; for example, getIvLoadPolicy reads maxCount, so
     * changing that field changes both names.
     */
    public int getIvLoadPolicy() { return maxCount; }
}
