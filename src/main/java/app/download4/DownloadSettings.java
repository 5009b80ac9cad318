/*
 * Holds global download settings as static fields, reached through a singleton. Fixed values come
 * from configure and the setters. Remote values are read lazily from the "download_sdk" section of
 * the "base" config on first use, cached in static fields and logged. A sentinel marks each remote
 * value as not loaded: -1 for numbers, null for the host list, blank for the BT strings. The
 * static initializer registers a listener that resets most remote fields to their sentinel, so the
 * next getter reads fresh values. In test mode each remote getter returns a fixed default without
 * reading config.
 */
package app.download4;

import android.content.Context;

import app.config3.ConfigManager;
import app.config3.ConfigSection;
import app.config3.ConfigUpdateListener;
import app.context.AppContext;
import app.download.DownloadUtils;
import app.download5.DownloadConfig;
import app.download5.FileResolver;
import app.download5.MergeCallback;
import app.download5.StreamFactory;
import app.download5.StreamProvider;
import app.download5.TaskFactory;
import app.storage2.ScopedStorageManager;
import collections.CollectionUtils;
import collections.CollectionUtils2;
import download.interceptor.FilenameInterceptor;
import download.interceptor.M3u8Interceptor;
import file.processor.CacheFileProcessor;
import file.processor.ExternalFileProcessor;
import file.processor.ScopeStorageFileProcessor;
import storage.FileOps;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadSettings {
    public static boolean enabled;
    /**
     * Handlers and interceptors are plain lists shared by all callers; the getters return these
     * live lists, so additions made anywhere are seen everywhere.
     */
    public static final List<TaskFactory> taskHandlers;

    public static List<FileResolver> interceptors;
    public static StreamFactory downloadListener;
    public static StreamProvider fileCache;
    public static boolean resumeEnabled;
    public static MergeCallback logger;

    public static long multiThreadMinLength;
    public static long maxRetryTimeMillis;
    public static long cacheSpanMaxSize;
    public static long rangeAlignLength;
    public static List<String> rangeAlignHosts;
    public static int exceptionReportPercent;

    /**
     * Default of 2 parallel tasks until setMaxTaskCount or configure replaces it; accepted values
     * are 1 to 6.
     */
    public static int maxTaskCount = 2;
    public static int readTimeout;
    public static int bufferSize;
    public static String userAgent;

    public static int playStreamPrior;
    public static String btDhtNode;
    public static String btTrackerUrl;

    public static File downloadDir;
    public static final DownloadSettings instance = new DownloadSettings();

    public static boolean testMode = false;

    static {
        userAgent = "";

        // The application context must be available when this class is first loaded, because the
        // initializer reads its files directory at once.
        Context ctx = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "CommonEnv.getContext()");
        downloadDir = ctx.getFilesDir();

        // Cached remote values are reset so that they are read again after a config update
        ConfigManager.instance.addUpdateListener("base", "download_sdk", new ConfigUpdateListener() {
            @Override
            public void onConfigUpdated(String sectionKey, String functionKey, ConfigSection function) {
                Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
                Intrinsics.checkNotNullParameter(functionKey, "functionKey");
                Intrinsics.checkNotNullParameter(function, "function");
                // Only these six fields are reset; playStreamPrior, btDhtNode and btTrackerUrl
                // keep the value first read even after a config update.
                cacheSpanMaxSize = -1L;
                maxRetryTimeMillis = -1L;
                multiThreadMinLength = -1L;
                rangeAlignHosts = null;
                rangeAlignLength = -1L;
                exceptionReportPercent = -1;
            }
        });

        // These sentinels are needed because the getters test for -1; Java's default of 0 would
        // count as loaded and skip the config read.
        cacheSpanMaxSize = -1;
        maxRetryTimeMillis = -1;
        multiThreadMinLength = -1;
        rangeAlignLength = -1;
        exceptionReportPercent = -1;
        playStreamPrior = -1;
        btDhtNode = "";
        btTrackerUrl = "";
        taskHandlers = new ArrayList<>();
        interceptors = new ArrayList<>();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final File getDownloadDir() {
        File dir;
        // With scoped storage supported, the app's internal files directory is returned and any
        // directory stored by setDownloadDir is ignored.
        if (ScopedStorageManager.INSTANCE.isSupported()) {
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            dir = context.getFilesDir();
            Intrinsics.checkNotNullExpressionValue(dir, "CommonEnv.getContext().filesDir");
        } else {
            dir = downloadDir;
            Intrinsics.checkNotNullExpressionValue(dir, "downloadDirFile");
        }
        return dir;
    }

    public final String getBtTrackerUrl() {
        if (testMode) {
            return "https://raw.githubusercontent.com/ngosang/trackerslist/master/trackers_best.txt";
        } else {
            // Blank counts as not loaded, so if config also yields a blank value the lookup
            // repeats on every call.
            if (StringsKt.isBlank(btTrackerUrl)) {
                btTrackerUrl = ConfigManager.instance.getSection("base", "download_sdk").getString("bt_tracker", "https://raw.githubusercontent.com/ngosang/trackerslist/master/trackers_best.txt");
                DownloadUtils.logDebug("config get bt_tracker = " + btTrackerUrl);
            }
            return btTrackerUrl;
        }
    }

    public final List<TaskFactory> getTaskHandlers() {
        return taskHandlers;
    }

    public final boolean isPlayStreamPriorActive() {
        // Active for any value above 0; the config default of 1 keeps it active unless config sets
        // 0 or less.
        return getPlayStreamPrior() > 0;
    }

    public final int getPlayStreamPrior() {
        if (testMode) {
            return 1;
        } else {
            // Read once, cached in the static field and logged through DownloadUtils.logDebug,
            // like the other remote values.
            if (playStreamPrior == -1) {
                ConfigSection config = ConfigManager.instance.getSection("base", "download_sdk");
                playStreamPrior = config.getInt("play_stream_prior", 1);
                DownloadUtils.logDebug("config get play_stream_prior = " + playStreamPrior);
            }

            return playStreamPrior;
        }
    }

    public final StreamProvider getFileCache() {
        return fileCache;
    }

    public final long getRangeAlignLength() {
        if (testMode) {
            return 10485760L;
        } else {
            // Config default is 10485760 bytes (10 MiB), the same as the test-mode value.
            if (rangeAlignLength == -1L) {
                ConfigSection config = ConfigManager.instance.getSection("base", "download_sdk");
                rangeAlignLength = config.getLong("range_align_length", 10485760L);
                DownloadUtils.logDebug("config get range_align_length = " + rangeAlignLength);
            }

            return rangeAlignLength;
        }
    }

    public final MergeCallback getLogger() {
        return logger;
    }

    public final int getExceptionReportPercent() {
        // Test mode returns 100, so shouldReport never skips a report.
        if (testMode) {
            return 100;
        } else {
            // A config value of -1 never stays cached, since -1 is the sentinel; it is read again
            // on each call.
            if (exceptionReportPercent == -1) {
                ConfigSection config = ConfigManager.instance.getSection("base", "download_sdk");
                exceptionReportPercent = config.getInt("exception_report_percent", 100);
                DownloadUtils.logDebug("config get exception_report_percent = " + exceptionReportPercent);
            }

            return exceptionReportPercent;
        }
    }

    public final boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final List<String> getRangeAlignHosts() {
        if (testMode) {
            return CollectionUtils2.emptyList();
        } else {
            if (rangeAlignHosts == null) {
                ConfigSection config = ConfigManager.instance.getSection("base", "download_sdk");
                // A TypeToken subclass keeps the generic List type at runtime, which getObject
                // needs to build a typed list; the fallback is an empty list.
                Type typeToken = (new StringListTypeToken()).getType();
                Intrinsics.checkNotNullExpressionValue(typeToken, "object : TypeToken<List<String>>(){}.type");
                rangeAlignHosts = config.getObject("range_align_hosts", typeToken, CollectionUtils2.emptyList());
                StringBuilder alignHost = new StringBuilder();
                // These checks turn a null result from config into a NullPointerException rather
                // than returning null.
                if (rangeAlignHosts == null) {
                    Intrinsics.throwNpe();
                }

                DownloadUtils.logDebug(alignHost.append("config get range_align_hosts =").append(" ")
                    .append(CollectionUtils.joinToString(rangeAlignHosts, null, null, null, 0, null, null, 63, null)).toString());
            }

            List<String> hosts = rangeAlignHosts;
            if (hosts == null) {
                Intrinsics.throwNpe();
            }
            return hosts;
        }
    }

    /**
     * Case-sensitive substring test against the whole URL, so a host string found anywhere, path
     * or query included, counts; an empty host list always gives false.
     */
    public final boolean matchesRangeAlignHost(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Iterator<String> it = getRangeAlignHosts().iterator();
        while (it.hasNext()) {
            String host = it.next();
            if (StringsKt.contains(url, host, false)) {
                return true;
            }
        }
        return false;
    }

    public final StreamFactory getDownloadListener() {
        return downloadListener;
    }

    public final int getReadTimeout() {
        return readTimeout;
    }

    public final long getMaxRetryTimeMillis() {
        if (testMode) {
            return 16000L;
        } else {
            // Config default 16000 ms, which is 16 seconds.
            if (maxRetryTimeMillis == -1L) {
                ConfigSection config = ConfigManager.instance.getSection("base", "download_sdk");
                maxRetryTimeMillis = config.getLong("max_retry_time_millis", 16000L);
                DownloadUtils.logDebug("config get max_retry_time_millis = " + maxRetryTimeMillis);
            }

            return maxRetryTimeMillis;
        }
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final long getCacheSpanMaxSize() {
        if (testMode) {
            return 1048576L;
        } else {
            // Config default 1048576 bytes (1 MiB).
            if (cacheSpanMaxSize == -1L) {
                ConfigSection config = ConfigManager.instance.getSection("base", "download_sdk");
                cacheSpanMaxSize = config.getLong("cache_span_max_size", 1048576L);
                DownloadUtils.logDebug("config get cache_span_max_size = " + cacheSpanMaxSize);
            }

            return cacheSpanMaxSize;
        }
    }

    public final long getMultiThreadMinLength() {
        if (testMode) {
            return 2097152L;
        } else {
            // Config default 2097152 bytes (2 MiB).
            if (multiThreadMinLength == -1L) {
                ConfigSection config = ConfigManager.instance.getSection("base", "download_sdk");
                multiThreadMinLength = config.getLong("multi_thread_min_length", 2097152L);
                DownloadUtils.logDebug("config get multi_thread_min_length = " + multiThreadMinLength);
            }

            return multiThreadMinLength;
        }
    }

    public final void setReadTimeout(int readTimeout) {
        // Instance setters write the shared static fields, so the new value applies to every user
        // of the class.
        this.readTimeout = readTimeout;
    }

    public final void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public final void setDownloadDir(File dirFile) {
        Intrinsics.checkNotNullParameter(dirFile, "dirFile");
        // An existing path must be a directory or IllegalStateException is thrown; a missing path
        // is created through FileOps.ensureDirectory before it is stored.
        if (dirFile.exists()) {
            if (!dirFile.isDirectory()) {
                throw new IllegalStateException("DownloadDir should be a directory !".toString());
            }
        } else {
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
            FileOps.ensureDirectory(dirFile, context);
        }

        this.downloadDir = dirFile;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setMaxTaskCount(int maxTaskCount) {
        int valid = 0;
        // Accepts 1 through 6 inclusive; 0 or 7 throws IllegalStateException and keeps the
        // previous value.
        if (1 <= maxTaskCount && maxTaskCount < 7) {
            valid = 1;
        }

        if (valid == 0) {
            throw new IllegalStateException("maxDownloadTask should between 1..6 !".toString());
        } else {
            this.maxTaskCount = maxTaskCount;
        }
    }

    /**
     * Appends to the shared interceptor and handler lists on every call, so calling it twice
     * registers each built-in processor and interceptor twice.
     */
    public final void configure(DownloadConfig downloadConfig) {
        Intrinsics.checkNotNullParameter(downloadConfig, "downloadConfig");
        File downloadDir = downloadConfig.getDownloadDir();
        // A null directory keeps the current one. If setMaxTaskCount throws for an out-of-range
        // count, the fields after it are left unchanged.
        if (downloadDir != null) {
            DownloadSettings.instance.setDownloadDir(downloadDir);
        }

        setMaxTaskCount(downloadConfig.getMaxDownloadTask());
        // Interceptor order: the scoped storage processor first when supported, then
        // caller-supplied post-processors, then the cache and external processors last.
        if (ScopedStorageManager.INSTANCE.isSupported()) {
            interceptors.add(new ScopeStorageFileProcessor());
        }
        List<FileResolver> resolvers = downloadConfig.getDownloadFilePostProcessors();
        if (resolvers != null) {
            interceptors.addAll(resolvers);
        }
        interceptors.add(new CacheFileProcessor());
        interceptors.add(new ExternalFileProcessor());
        List<TaskFactory> handlers = taskHandlers;

        handlers.add(new FilenameInterceptor());

        handlers.add(new M3u8Interceptor());
        downloadListener = downloadConfig.getEncryptVideoDataSourceFactory();
        fileCache = downloadConfig.getCustomDataSourceProvider();
        logger = downloadConfig.getHlsFileMergeAction();
        enabled = downloadConfig.isWifiOnly();
        resumeEnabled = downloadConfig.isDebugMode();
        bufferSize = downloadConfig.getMaxBtDownloadSpeed();
        readTimeout = downloadConfig.getMaxBtUploadSpeed();
        // btInfoHost keeps its built-in default only until configure runs; after that it holds
        // whatever the config returns, null included.
        btInfoHost = downloadConfig.getBtInfoHost();
    }

    /**
     * Base URL of the BT info API (torrent files for private magnets).
     */
    public static String btInfoHost = "https://api.service.example/";

    public final String getBtInfoHost() {
        return btInfoHost;
    }

    public final String getBtDhtNode() {
        if (testMode) {
            return "";
        } else {
            if (StringsKt.isBlank(btDhtNode)) {
                btDhtNode = ConfigManager.instance.getSection("base", "download_sdk").getString("bt_dht_node", "");
                DownloadUtils.logDebug("config get bt_dht_node = " + btDhtNode);
            }

            return btDhtNode;
        }
    }

    /**
     * Returns the live list in the order configure built it.
     */
    public final List<FileResolver> getInterceptors() {
        return interceptors;
    }

    public final int getMaxTaskCount() {
        return this.maxTaskCount;
    }
}
