/*
 * Holds one process-wide media cache in an "EXO_CACHE" folder under the app cache directory, sized
 * from available memory. getInstance creates the holder once with double-checked locking, so the
 * first context passed fixes cacheDir. getCache then builds a SimpleCache with a
 * least-recently-used evictor the first time it is called.
 */
package app.player.cache;

import android.content.Context;

import app.util.DeviceInfo;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Log;

import java.io.File;

public class CacheHolder {
    public static final String TAG = "h";
    public static CacheHolder instance;
    public static Cache cache;
    /**
     * Stays null if the first holder was built with a null context.
     */
    public static File cacheDir;

    public CacheHolder(Context context) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            String path = applicationContext.getCacheDir().getAbsolutePath();
            cacheDir = new File(path, "EXO_CACHE");
        }
    }

    public static CacheHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheHolder.class) {
                if (instance == null) {
                    instance = new CacheHolder(context);
                }
            }
        }
        return instance;
    }

    /**
     * Converts available memory, logged as MB, to bytes as a float: above 1 GiB the size is capped
     * at 256 MiB, otherwise it is 10%; for example, 512 MB gives about 51.2 MiB.
     */
    public final long computeCacheSize() {
        long memory;
        long availableMemory = DeviceInfo.getAvailableMemory();
        Log.d(TAG, "availableMemory =" + availableMemory + " MB");
        float availableBytes = availableMemory * 1024 * 1024;
        if (availableBytes > 1024 * 1024 * 1024) {
            memory = 256 * 1024 * 1024;
        } else {
            memory = (long) (availableBytes * 0.1f);
        }
        return memory;
    }

    public synchronized Cache getCache() {
        // The cache is built at most once. While the folder is locked by another cache, none is built and null
        // is returned.
        if (cache == null && !SimpleCache.isCacheFolderLocked(cacheDir)) {
          long memory = computeCacheSize();
            Log.d(TAG, "cacheMemory=" + memory);
            cache = new SimpleCache(cacheDir,
                    new LeastRecentlyUsedCacheEvictor(memory));
        }
        return cache;
    }

}
