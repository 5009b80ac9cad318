package app.download5;

import java.util.Map;

/**
 * How a link is served through the local proxy: extra request headers, a torrent file (hash and
 * index) instead of a link, decryption of stored data, the Wi-Fi address instead of loopback (for
 * other devices), range requests, and how long it may be fetched ahead (preload).
 */
public final class DownloadParams {
    public static final long PRELOAD_TIME_MS = 30_000L;

    public final Map<String, String> headers;
    public final int btIndex;
    public final String btHash;
    public final boolean decrypt;
    public final boolean useWifiAddress;
    public final boolean resumable;
    public final long cacheTime;

    public DownloadParams(Builder builder) {
        this.headers = builder.headers;
        this.btIndex = builder.btIndex;
        this.btHash = builder.btHash;
        this.decrypt = builder.decrypt;
        this.useWifiAddress = builder.useWifiAddress;
        this.resumable = builder.resumable;
        this.cacheTime = builder.preload ? PRELOAD_TIME_MS : 0L;
    }

    public boolean isEncrypted() {
        return decrypt;
    }

    @Override
    public String toString() {
        return "DownloadParams(headers=" + headers + ", btIndex=" + btIndex + ", btHash=" + btHash + ", decrypt="
                + decrypt + ", useWifiAddress=" + useWifiAddress + ", resumable=" + resumable + ", cacheTime="
                + cacheTime + ")";
    }

    public static final class Builder {
        public Map<String, String> headers;
        public int btIndex = -1;
        public String btHash;
        public boolean decrypt;
        public boolean useWifiAddress;
        public boolean resumable;
        public boolean preload;





        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public DownloadParams build() {
            return new DownloadParams(this);
        }
    }
}
