/*
 * Holds the download engine's settings in final fields, produced through Builder. Builder gathers
 * options with defaults; build() settles a cache directory (an explicit one, else the context's
 * external cache, else its internal cache, else a path built by hand under /data/data), wraps it
 * together with the two size limits and databaseDir into a Cache2, and puts in an Md5KeyCache when
 * no key factory was given. Lists are stored by reference, so later changes to a builder's list
 * show up in every config built from it. equals and hashCode cover all fifteen fields.
 */
package app.download5;

import android.annotation.SuppressLint;
import android.content.Context;

import app.context.CommonEnv;

import com.raldebex.dl.publish.DownloadInterceptor;

import download.cache.Cache2;

import okhttp3.Interceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadConfig {
    public final File downloadDir;
    public final int maxDownloadTask;
    public final Cache2 cacheConfig;
    public final List<FileResolver> downloadFilePostProcessors;
    public final StreamFactory encryptVideoDataSourceFactory;
    public final File databaseDir;
    public final List<Interceptor> interceptors;
    public final FileNameResolver taskKeyFactory;
    public final boolean wifiOnly;
    public final boolean debugMode;
    public final String btInfoHost;
    public final StreamProvider customDataSourceProvider;
    public final int maxBtDownloadSpeed;
    public final int maxBtUploadSpeed;
    public final MergeCallback hlsFileMergeAction;

    /**
     * Arguments map one-to-one, in order, onto the fields declared above; only cacheConfig,
     * taskKeyFactory and btInfoHost are null-checked, and the task and speed limits are stored
     * with no range check.
     */
    public DownloadConfig(
        File file,
        int i,
        Cache2 cache2,
        List<FileResolver> list,
        StreamFactory streamFactory,
        File file2,
        List<Interceptor> list2,
        FileNameResolver fileNameResolver,
        boolean z,
        boolean z2,
        String str,
        StreamProvider streamProvider,
        int i2,
        int i3,
        MergeCallback mergeCallback
    ) {
        Intrinsics.checkNotNullParameter(cache2, "cacheConfig");
        Intrinsics.checkNotNullParameter(fileNameResolver, "taskKeyFactory");
        Intrinsics.checkNotNullParameter(str, "btInfoHost");
        this.downloadDir = file;
        this.maxDownloadTask = i;
        this.cacheConfig = cache2;
        this.downloadFilePostProcessors = list;
        this.encryptVideoDataSourceFactory = streamFactory;
        this.databaseDir = file2;
        this.interceptors = list2;
        this.taskKeyFactory = fileNameResolver;
        this.wifiOnly = z;
        this.debugMode = z2;
        this.btInfoHost = str;
        this.customDataSourceProvider = streamProvider;
        this.maxBtDownloadSpeed = i2;
        this.maxBtUploadSpeed = i3;
        this.hlsFileMergeAction = mergeCallback;
    }

    public final String getBtInfoHost() {
        return this.btInfoHost;
    }

    public final Cache2 getCacheConfig() {
        return cacheConfig;
    }

    public final StreamProvider getCustomDataSourceProvider() {
        return this.customDataSourceProvider;
    }

    public final File getDatabaseDir() {
        return databaseDir;
    }

    public final boolean isDebugMode() {
        return this.debugMode;
    }

    public final File getDownloadDir() {
        return downloadDir;
    }

    public final List<FileResolver> getDownloadFilePostProcessors() {
        return downloadFilePostProcessors;
    }

    public final StreamFactory getEncryptVideoDataSourceFactory() {
        return this.encryptVideoDataSourceFactory;
    }

    public final MergeCallback getHlsFileMergeAction() {
        return this.hlsFileMergeAction;
    }

    public final List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    public final int getMaxBtDownloadSpeed() {
        return this.maxBtDownloadSpeed;
    }

    public final int getMaxBtUploadSpeed() {
        return this.maxBtUploadSpeed;
    }

    public final int getMaxDownloadTask() {
        return this.maxDownloadTask;
    }

    public final FileNameResolver getTaskKeyFactory() {
        return this.taskKeyFactory;
    }

    public final boolean isWifiOnly() {
        return this.wifiOnly;
    }

    @Override
    public String toString() {
        return "DownloadConfig(downloadDir=" + this.downloadDir + ", maxDownloadTask=" + this.maxDownloadTask + ", cacheConfig=" + this.cacheConfig + ", downloadFilePostProcessors=" + this.downloadFilePostProcessors + ", encryptVideoDataSourceFactory=" + this.encryptVideoDataSourceFactory + ", databaseDir=" + this.databaseDir + ", interceptors=" + this.interceptors + ", taskKeyFactory=" + this.taskKeyFactory + ", wifiOnly=" + this.wifiOnly + ", debugMode=" + this.debugMode + ", btInfoHost=" + this.btInfoHost + ", customDataSourceProvider=" + this.customDataSourceProvider + ", maxBtDownloadSpeed=" + this.maxBtDownloadSpeed + ", maxBtUploadSpeed=" + this.maxBtUploadSpeed + ", hlsFileMergeAction=" + this.hlsFileMergeAction + ")";
    }

    @Override
    public int hashCode() {
        // Starts from downloadDir's hash times 31 plus maxDownloadTask, then for each later field
        // multiplies by 31 and adds that field's hash, with null as 0 and booleans as 1 or 0.
        int hashCode = (this.downloadDir != null ? this.downloadDir.hashCode() : 0) * 31 + this.maxDownloadTask;
        hashCode = hashCode * 31 + (this.cacheConfig != null ? this.cacheConfig.hashCode() : 0);
        hashCode = hashCode * 31 + (this.downloadFilePostProcessors != null ? this.downloadFilePostProcessors.hashCode() : 0);
        hashCode = hashCode * 31 + (this.encryptVideoDataSourceFactory != null ? this.encryptVideoDataSourceFactory.hashCode() : 0);
        hashCode = hashCode * 31 + (this.databaseDir != null ? this.databaseDir.hashCode() : 0);
        hashCode = hashCode * 31 + (this.interceptors != null ? this.interceptors.hashCode() : 0);
        hashCode = hashCode * 31 + (this.taskKeyFactory != null ? this.taskKeyFactory.hashCode() : 0);
        hashCode = hashCode * 31 + (this.wifiOnly ? 1 : 0);
        hashCode = hashCode * 31 + (this.debugMode ? 1 : 0);
        hashCode = hashCode * 31 + (this.btInfoHost != null ? this.btInfoHost.hashCode() : 0);
        hashCode = hashCode * 31 + (this.customDataSourceProvider != null ? this.customDataSourceProvider.hashCode() : 0);
        hashCode = hashCode * 31 + this.maxBtDownloadSpeed;
        hashCode = hashCode * 31 + this.maxBtUploadSpeed;
        return hashCode * 31 + (this.hlsFileMergeAction != null ? this.hlsFileMergeAction.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DownloadConfig) {
            DownloadConfig downloadConfig = (DownloadConfig) obj;
            // Reference fields use null-safe equality, so two configs are equal only if Cache2,
            // the factories, providers and callbacks themselves report equality.
            if (Intrinsics.areEqual(this.downloadDir, downloadConfig.downloadDir)
                    && this.maxDownloadTask == downloadConfig.maxDownloadTask
                    && Intrinsics.areEqual(this.cacheConfig, downloadConfig.cacheConfig)
                    && Intrinsics.areEqual(this.downloadFilePostProcessors, downloadConfig.downloadFilePostProcessors)
                    && Intrinsics.areEqual(this.encryptVideoDataSourceFactory, downloadConfig.encryptVideoDataSourceFactory)
                    && Intrinsics.areEqual(this.databaseDir, downloadConfig.databaseDir)
                    && Intrinsics.areEqual(this.interceptors, downloadConfig.interceptors)
                    && Intrinsics.areEqual(this.taskKeyFactory, downloadConfig.taskKeyFactory)
                    && this.wifiOnly == downloadConfig.wifiOnly
                    && this.debugMode == downloadConfig.debugMode
                    && Intrinsics.areEqual(this.btInfoHost, downloadConfig.btInfoHost)
                    && Intrinsics.areEqual(this.customDataSourceProvider, downloadConfig.customDataSourceProvider)
                    && this.maxBtDownloadSpeed == downloadConfig.maxBtDownloadSpeed
                    && this.maxBtUploadSpeed == downloadConfig.maxBtUploadSpeed
                    && Intrinsics.areEqual(this.hlsFileMergeAction, downloadConfig.hlsFileMergeAction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutable builder whose fields are public, so options without a setter method, such as
     * downloadDir, databaseDir or taskKeyFactory, are assigned directly.
     */
    public static final class Builder {
        public File downloadDir;
        public File cacheDir;
        public StreamFactory encryptVideoDataSourceFactory;
        public MergeCallback hlsFileMergeAction;
        public File databaseDir;
        public List<Interceptor> interceptors;
        public FileNameResolver taskKeyFactory;
        public boolean wifiOnly;
        public boolean debugMode;
        public StreamProvider customDataSourceProvider;
        public int maxBtDownloadSpeed;
        public int maxBtUploadSpeed;
        /**
         * Default task limit of 2; no check is made, so zero or negative values reach the config
         * as given.
         */
        public int maxDownloadTask = 2;
        /**
         * Default total and per-file cache limits passed into Cache2; 1073741824 is 2^30 and
         * 134217728 is 2^27, so the per-file limit is one eighth of the total.
         */
        public long maxCacheSize = 1073741824L;
        public long maxCacheFileSize = 134217728L;
        /**
         * Starts as an empty list rather than null, so the config gets a non-null list unless this
         * field is reassigned.
         */
        public List<FileResolver> downloadFilePostProcessors = new ArrayList<>();
        /**
         * Read once when the builder is created, from the JVM system property app.btinfo.host,
         * with a fixed default when the property is unset.
         */
        public String btInfoHost = System.getProperty("app.btinfo.host", "https://api.service.example/");

        /**
         * Creates the interceptor list on first use, so interceptors stays null in the config
         * until at least one is added; each call appends, duplicates included.
         */
        public final Builder addInterceptor(DownloadInterceptor downloadInterceptor) {
            Intrinsics.checkNotNullParameter(downloadInterceptor, "interceptor");
            if (this.interceptors == null) {
                this.interceptors = new ArrayList<>();
            }
            List<Interceptor> list = this.interceptors;
            if (list == null) {
                Intrinsics.throwNpe();
            }
            // A DownloadInterceptor goes into a List of OkHttp Interceptor, so the type must be an
            // Interceptor for this add to compile.
            list.add(downloadInterceptor);
            return this;
        }

        @SuppressLint("SdCardPath")
        public final DownloadConfig build() {
            if (this.cacheDir == null) {
                File file = null;
                // Any exception while getting the context or its external cache directory is
                // swallowed, and a null from getExternalCacheDir, as when external storage is
                // unavailable, also falls through to the next choice.
                try {
                    Context context = CommonEnv.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
                    file = context.getExternalCacheDir();
                } catch (Exception e) {
                    // no external cache dir; the internal one is tried next
                }
                // Second choice is the internal cache directory; if that lookup throws, the path
                // /data/data/<package>/cache is assembled by hand, which is the literal the
                // SdCardPath suppression covers.
                if (file == null) {
                    try {
                        Context context = CommonEnv.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
                        file = context.getCacheDir();
                    } catch (Exception e) {
                        // This fallback fetches the context again, so if the context lookup itself
                        // was what threw, the exception leaves build() from here.
                        Context context = CommonEnv.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
                        file = new File("/data/data/" + context.getPackageName() + "/cache");
                    }
                }
                this.cacheDir = file;
            }
            File cacheDir2 = this.cacheDir;
            // Null only when getCacheDir returned null without throwing, in which case build()
            // throws a NullPointerException.
            if (cacheDir2 == null) {
                Intrinsics.throwNpe();
            }
            // databaseDir is handed to Cache2 as well as stored in the config, and may be null in
            // both places.
            Cache2 cache2 = new Cache2(cacheDir2, this.maxCacheSize, this.maxCacheFileSize, this.databaseDir);
            FileNameResolver fileNameResolver = this.taskKeyFactory == null ? new Md5KeyCache() : this.taskKeyFactory;
            // cacheDir, maxCacheSize and maxCacheFileSize reach the config only inside the Cache2
            // built above.
            return new DownloadConfig(this.downloadDir, this.maxDownloadTask, cache2, this.downloadFilePostProcessors,
                    this.encryptVideoDataSourceFactory, this.databaseDir, this.interceptors, fileNameResolver,
                    this.wifiOnly, this.debugMode, this.btInfoHost, this.customDataSourceProvider,
                    this.maxBtDownloadSpeed, this.maxBtUploadSpeed, this.hlsFileMergeAction);
        }

        /**
         * Rejects null; leaving cacheDir unset instead makes build() pick a default.
         */
        public final Builder cacheDir(File file) {
            Intrinsics.checkNotNullParameter(file, "cacheDir");
            this.cacheDir = file;
            return this;
        }

        /**
         * Rejects null; the field itself may still be left null by never calling this.
         */
        public final Builder encryptVideoDataSource(StreamFactory streamFactory) {
            Intrinsics.checkNotNullParameter(streamFactory, "encryptVideoDataSourceFactory");
            this.encryptVideoDataSourceFactory = streamFactory;
            return this;
        }

        public final Builder maxDownloadTask(int i) {
            this.maxDownloadTask = i;
            return this;
        }

        public final Builder debugMode(boolean z) {
            this.debugMode = z;
            return this;
        }

        /**
         * Stored unchecked; the builder's value stays 0 unless set, and the same holds for the
         * upload limit below.
         */
        public final Builder maxBtDownloadSpeed(int i) {
            this.maxBtDownloadSpeed = i;
            return this;
        }

        public final Builder maxBtUploadSpeed(int i) {
            this.maxBtUploadSpeed = i;
            return this;
        }

        public final Builder wifiOnly(boolean z) {
            this.wifiOnly = z;
            return this;
        }
    }
}
