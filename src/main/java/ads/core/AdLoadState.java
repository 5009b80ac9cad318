/*
 * Mutable holder for one ad's load record: the loader contract, when loading started and when it
 * finished, and whether it loaded. The fields are public and also have getters and setters, so
 * both paths read and change the same state.
 */
package ads.core;

import loader.AdLoaderContract;

/**
 * 广告加载状态数据类
 */
public final class AdLoadState {
    public AdLoaderContract ad;
    /**
     * Stays 0 until a caller sets it; nothing here derives it from loadStartTime.
     */
    public long loadTime = 0L;
    public long loadStartTime = 0L;
    public boolean loaded = false;

    public final AdLoaderContract getAd() {
        return this.ad;
    }

    public final long getLoadTime() {
        return this.loadTime;
    }

    public final long getLoadStartTime() {
        return this.loadStartTime;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void setAd(AdLoaderContract adLoadContract) {
        this.ad = adLoadContract;
    }

    public final void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }
}
