/*
 * Answers web-view requests for scripts, fonts and images from files in the app's private
 * ytb_cache directory, and queues a background download when a file is missing. interceptRequest
 * names each cache file by hashing the URL, loadFromCache opens that file, and
 * downloadInBackground hands misses to the download manager with the same directory and name.
 * checkCacheValidity runs on a worker thread and wipes the directory when it is too old, too large
 * or after repeated failures, clearing ready during the check. Lookups return null while ready or
 * enabled is false. The last clear time and the failure count are kept in Prefs.
 */
package app.webcache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.download5.HttpTaskParam;
import app.thread.Task;
import app.thread.ThreadUtils;
import app.util.DeviceInfo;
import app.util.Logger2;
import app.util.Prefs;
import app.util.UrlHasher;

import java.io.File;
import java.io.FileInputStream;

/**
 * this class is responsible for manager video cache
 * <p>
 * how to use:
 * 1. call getInstance function first
 * 2. then call interceptRequest function
 *    if returned value is not null, means hit cache, just return it to web view
 *    if returned value is null, just ignore it
 */
public class VideoCacheManager {
    public static final String TAG = "b";

    /**
     * Lazily created single instance; getInstance only checks for null, so the first Context
     * passed determines it.
     */
    public static VideoCacheManager instance;

    public Context context;
    public String cacheDir;

    /**
     * Starts false, so checkCacheValidity returns at once and interceptRequest returns null after
     * the image shortcut until something sets this field.
     */
    public boolean enabled = false;
    /**
     * Set false when a validity check starts and true when it finishes; cache lookups are skipped
     * while it is false.
     */
    public boolean ready;

    public VideoCacheManager(Context context) {
        // Keeps the application context, not the caller's context.
        this.context = context.getApplicationContext();
        checkCacheValidity();
    }

    public static VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCacheManager(context);
        }

        return instance;
    }

    public final void checkCacheValidity() {
        if (!enabled) {
            return;
        }

        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                Logger2.logInfo(TAG, "check cache validity start....");
                ready = false;

                long lastSaveTime = Prefs.getLong("3F03CE30A8A90D700D80647BDA075149");
                long currentTime = System.currentTimeMillis();
                // abs makes a stored time in the future count the same as one in the past.
                long diff = Math.abs(lastSaveTime - currentTime);
                // Whole days, truncated: a gap of 3.9 days gives 3 and keeps the cache, while a
                // gap of 4 days gives 4 and clears it.
                long days = diff / (1000 * 60 * 60 * 24);

                File dir = context.getDir("ytb_cache", 0);
                // The checks run in order and at most one clear happens: age first, then a failure
                // count of 5 or more, and only when both pass, the size limit of 8 MiB (8,388,608
                // bytes).
                if (days > 3) {
                    Logger2.logWarning(TAG, "缓存过期！！！");
                    clearCache(dir);
                } else if (getFailureCount() >= 5) {
                    Logger2.logWarning(TAG, "连续播放失败次数超过5次！！！");
                    clearCache(dir);
                } else {
                    long size = DeviceInfo.getDirSize(dir);
                    if (size > (1024 * 1024 * 8)) {
                        Logger2.logWarning(TAG, "缓存size超过大小限制！！！");
                        clearCache(dir);
                    }
                }

                Logger2.logInfo(TAG, "check cache validity finish....");
                ready = true;
            }
        });
    }

    public void clearCache(File dir) {
        DeviceInfo.deleteDir(dir);
        try {
            // Resets the stored time and the failure count, which restarts the three-day window. A
            // failure to write them is ignored, since the directory is already deleted.
            Prefs.putLong3("3F03CE30A8A90D700D80647BDA075149", System.currentTimeMillis());
            Prefs.putInt3("4CDA2777C3D8854A0C30B8B5FF70C373", 0);
        } catch (Exception e) {

        }
        Logger2.logInfo(TAG, "clear Cache!!!!");
    }

    public final void downloadInBackground(String url, String cacheDir, String fileName) {
        try {
            // Does not launch a task when the manager already has one for this URL, so repeated
            // misses do not queue duplicates; the log line below is written in either case.
            if (!DownloadManager.instance.hasTask(new DownloadUrl(url))) {
                DownloadManager.instance.launchTask(new HttpTaskParam.Builder(new DownloadUrl(url))
                        .setParentDir(cacheDir).setFileName(fileName).build());
            }
            Logger2.logDebug(TAG, "no cache, start download: " + url);
        } catch (Exception e) {
            Logger2.logWarning(TAG, "download error:" + e.toString());
        }
    }

    public final String getCacheDirPath() {
        if (cacheDir == null) {
            // Computed on first use and kept with a trailing slash; later calls reuse it.
            cacheDir = context.getDir("ytb_cache", 0).getAbsolutePath() + "/";
        }
        return cacheDir;
    }

    public int getFailureCount() {
        return Prefs.getInt("4CDA2777C3D8854A0C30B8B5FF70C373");
    }

    public WebResourceResponse interceptRequest(String url) {
        // Empty URLs, and platform levels below HONEYCOMB, are never intercepted.
        if (TextUtils.isEmpty(url) || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }

        // cover images and icons are answered with an empty local response
        if (url.endsWith("default.jpg") || url.endsWith("favicon.ico") || url.endsWith(".png")) {
            Logger2.logInfo(TAG, "load video cover image from local: " + url);
            // Checked before ready and enabled, so these URLs get an empty image response even
            // when caching is off.
            return new WebResourceResponse("image/png", null, null);
        }

        // not ready or not enabled
        if (!ready || !enabled) {
            return null;
        }

        // The same URL always maps to the same file name, so a download started on a miss is found
        // by a later request for that URL.
        String cacheFileName = UrlHasher.hash(url);
        String cacheDir = getCacheDirPath();

        if (url.endsWith(".js") || url.endsWith(".ttf")) {
            // A .ttf URL gets a .ttf suffix and any other URL here gets .js, e.g. a URL ending in
            // x.js is cached as the hash followed by .js.
            cacheFileName = url.endsWith(".ttf") ? (cacheFileName + ".ttf") : (cacheFileName + ".js");
            // The true argument selects utf-8 encoding for the response.
            WebResourceResponse response = loadFromCache(cacheFileName,"text/html",true);
            if (response != null) {
                Logger2.logInfo(TAG, "hit cache... : " + url);
                return response;
            } else {
                downloadInBackground(url, cacheDir, cacheFileName);
            }
        } else if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")) {

            String type = url.endsWith(".png") ? "image/png" : "image/jpeg";
            // Image files are stored under the bare hash with no suffix; the MIME type comes from
            // the URL's ending.
            WebResourceResponse response = loadFromCache(cacheFileName,type,false);
            if (response != null) {
                Logger2.logInfo(TAG, "hit cache... : " + url);
                return response;
            } else {
                downloadInBackground(url, cacheDir, cacheFileName);
            }
        }

        // A null result tells the caller to let the web view load the resource itself.
        return null;
    }

    public final WebResourceResponse loadFromCache(String cacheFileName, String type, boolean html) {
        // handle parameters
        if (TextUtils.isEmpty(cacheFileName) || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }

        try {
            // Resolves the ytb_cache directory directly, which is the same directory that
            // getCacheDirPath points at.
            File cacheDir = context.getDir("ytb_cache", 0);
            File cacheFile = new File(cacheDir, cacheFileName);
            // Only an existing regular file is served; its stream is handed to the response and is
            // not closed here.
            if (cacheFile.exists() && cacheFile.isFile()) {
                return new WebResourceResponse(
                        type,
                        html ? "utf-8" : null,
                        new FileInputStream(cacheFile));
            }
        } catch (Exception ignored) {
        }

        return null;
    }
}
