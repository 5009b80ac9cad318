/*
 * Reads a byte range of a download by stitching together cached span files and fresh HTTP ranges.
 * openNextSource asks the cache task for the span at the current position. It opens either a
 * FileSource on cached data, or an HTTP source for the missing part that can also write the bytes
 * into the cache. read serves bytes from the current source and moves to the next one when the
 * span is used up. While reading from the network, it periodically asks the cache task whether to
 * reopen. Static fields shared by all instances let synchronous readers take priority over other
 * network readers and limit the all-zero data report to one.
 */
package app.datasource.impl;

import android.os.SystemClock;

import app.download.DownloadUtils;
import app.download4.DownloadMetadataStore;
import app.download4.DownloadSettings;
import app.download4.TaskKeyProvider;
import app.download5.DownloadUrl;

import analytics.ServiceLocator;

import com.raldebex.dl.exception.DownloadException;
import com.raldebex.dl.exception.DownloadFileException;
import com.raldebex.dl.exception.DownloadHttpException;
import com.raldebex.dl.stream.MediaStream;

import download.cache.CacheManager;
import download.cache.CacheSpan;
import download.cache.CacheTask;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * <p>
 * 混合缓存数据源。<p/>
 * 该类的数据源，可能从本地缓存数据中读取，也可能从远程http中读取
 * <p>
 */
public final class MixCacheSource extends MediaStream {

    /**
     * Shared by all instances, so the empty-data report is sent at most once across all of them.
     */
    public static boolean emptyDataReported;
    /**
     * True while a syncRead instance is reading from the network; other network readers wait while
     * it is set.
     */
    public static volatile boolean readingPrimary;
    /**
     * Uptime of the last finished synchronous network read, or -1 before the first one.
     */
    public static volatile long lastPrimaryReadTime = -1L;

    static {
        new Companion(null);
    }

    public final CacheTask cacheTask;
    public final boolean syncRead;
    public final DownloadUrl downloadUrl;
    public final boolean useCacheWriter;
    public final boolean useSpanSize;
    public final long spanSize;

    /**
     * Network bytes read between cache rechecks: 5242880, which is 5 MiB.
     */
    public long checkInterval;
    public MediaStream currentSource;
    public long emptyDataBytes;
    public boolean isCacheSource;
    public long readBytes;
    public long sinceCheckBytes;
    /**
     * Bytes the current source may supply, counted from that source's own start rather than as an
     * absolute position.
     */
    public long spanEnd;
    /**
     * Bytes read from the current source. When it equals spanEnd, read switches to the next
     * source.
     */
    public long currentSourceOffset;
    public ReadCallback callback;

    public MixCacheSource(DownloadUrl downloadUrl, long offset, long length, boolean useCacheWriter, boolean useSpanSize, long spanSize, boolean syncRead) {
        super(TaskKeyProvider.INSTANCE.getTaskKey(downloadUrl), downloadUrl.getUrl(), offset, length);
        this.downloadUrl = downloadUrl;
        this.useCacheWriter = useCacheWriter;
        this.useSpanSize = useSpanSize;
        this.spanSize = spanSize;
        this.syncRead = syncRead;
        this.cacheTask = CacheManager.INSTANCE.getCacheTask(getTaskKey());
        this.spanEnd = -1L;
        this.checkInterval = 5242880L;
    }

    public MixCacheSource(DownloadUrl downloadUrl, long offset, long length, boolean useCacheWriter, boolean useSpanSize, long spanSize, boolean syncRead, int mask, DefaultConstructorMarker marker) {
        // Each set bit in mask replaces one argument with its default: 16 turns useSpanSize off,
        // 32 sets spanSize to -1 and 64 turns syncRead off.
        this(downloadUrl, offset, length, useCacheWriter, (mask & 16) != 0 ? false : useSpanSize, (mask & 32) != 0 ? -1L : spanSize, (mask & 64) != 0 ? false : syncRead);
    }

    @Override
    public StreamResponse open() throws DownloadException {
        StreamResponse streamResponse = openNextSource();
        long contentLength;
        // With no requested length, the reported length is the total size from the metadata store
        // minus the start position, or -1 when unknown. Range support comes from the first opened
        // source.
        if (getLength() == -1L) {
            long contentLength2 = DownloadMetadataStore.INSTANCE.getContentLength(downloadUrl);
            if (contentLength2 != -1) {
                contentLength = contentLength2 - getPosition();
            } else {
                contentLength = -1L;
            }
        } else {
            contentLength = getLength();
        }
        String fileName = DownloadMetadataStore.INSTANCE.getFileName(downloadUrl);
        StreamResponse streamResponse2 = new StreamResponse(
                contentLength,
                streamResponse.isRangeSupported(),
                getUrl(),
                fileName == null ? "" : fileName,
                null, 16, null);
        return streamResponse2;
    }

    @Override
    public int read(byte[] targetBuffer, int offset, int maxReadLength) throws DownloadException {
        // End of stream once the requested length has been read. With an unknown length, read
        // relies on the source returning -1.
        if (getLength() == readBytes) {
            return -1;
        }
        ReadCallback callback = this.callback;
        if (callback != null) {
            callback.onReadStarted(!this.isCacheSource);
        }
        long startReadTime = SystemClock.uptimeMillis();

        try {
            // After checkInterval network bytes, the counter is reset and the source is reopened
            // at the current position if cacheTask.needsSpan returns true there.
            if (!this.isCacheSource && this.sinceCheckBytes >= this.checkInterval) {
                this.sinceCheckBytes = 0L;
                long currentReadPosition = getPosition() + this.readBytes;
                if (cacheTask.needsSpan(currentReadPosition)) {
                    closeCurrentSource();
                    openNextSource();
                }
            }
            // The current source has supplied its whole span, so the next span or gap is opened at
            // the current position.
            if (spanEnd == currentSourceOffset) {
                closeCurrentSource();
                openNextSource();
            }
        } catch (DownloadHttpException e) {
            // With an unknown length, a 416 from opening a range past the end means the data is
            // exhausted, and -1 is returned. Every other HTTP error is rethrown.
            if (getLength() != -1L || !Intrinsics.areEqual(e.getType(), "http_open") || e.getHttpCode() != 416) {
                throw e;
            }
            return -1;
        }
        if (currentSource == null) {
            throw new IllegalStateException("please call open method first".toString());
        }
        // Each read is clamped to the requested length and to the span. With spanEnd 1000 and 900
        // bytes already read from the source, a 4096-byte request reads at most 100.
        if (getLength() != -1L) {
            maxReadLength = (int) Math.min(getLength() - readBytes, maxReadLength);
        }
        if (spanEnd != -1L) {
            maxReadLength = (int) Math.min(spanEnd - currentSourceOffset, maxReadLength);
        }
        int actualReadLength = readFromSource(targetBuffer, offset, maxReadLength);
        // All-zero chunks are logged and counted. Once more than 16384 such bytes accumulate in
        // this instance, one report is sent for all instances.
        if (isEmptyData(targetBuffer, offset, actualReadLength)) {
            StringBuilder sb = new StringBuilder();
            sb.append("WARNING!!! read empty data, curDataSource:");
            MediaStream mediaStream = currentSource;
            sb.append(mediaStream != null ? mediaStream.getClass().getName() : null);
            sb.append(',');
            sb.append("length:");
            sb.append(actualReadLength);
            sb.append(", url:");
            sb.append(getUrl());
            DownloadUtils.logError$default(sb.toString(), null, 2, null);
            this.emptyDataBytes += actualReadLength;
            if (emptyDataBytes > 16384) {
                if (!emptyDataReported) {
                    // 读取到的全零数据超过16KB时上报一次
                    ServiceLocator.getService("download_empty_data")
                            .putString("item_src", getUrl())
                            .putString("item_name", (mediaStream != null ? mediaStream.getName() : null) != null ? mediaStream.getName() : "null")
                            .setMode(1);
                    emptyDataReported = true;
                }
            }
        }
        this.readBytes += actualReadLength;
        this.currentSourceOffset += actualReadLength;
        // Only network bytes count towards the next cache recheck.
        if (!this.isCacheSource) {
            this.sinceCheckBytes += actualReadLength;
        }
        ReadCallback callback2 = this.callback;
        if (callback2 != null) {
            callback2.onReadFinished(actualReadLength, !this.isCacheSource, SystemClock.uptimeMillis() - startReadTime);
        }
        return actualReadLength;
    }

    @Override
    public void close() throws DownloadException {
        MediaStream mediaStream = this.currentSource;
        if (mediaStream != null) {
            mediaStream.close();
        }
    }

    @Override
    public String getName() {
        return "MixCacheDataSource";
    }

    public final void closeCurrentSource() throws DownloadException {
        MediaStream mediaStream = this.currentSource;
        if (mediaStream != null) {
            mediaStream.close();
        }
        this.currentSource = null;
    }

    public final boolean isEmptyData(byte[] buffer, int offset, int length) {
        if (length <= 0 || offset + length > buffer.length) {
            return false;
        }
        for (int index = 0; index < length; index++) {
            if (buffer[offset + index] != 0) {
                return false;
            }
        }
        return true;
    }

    public final StreamResponse openNextSource() throws DownloadException {
        // The absolute position in the task. The cache task returns the span covering it, and type
        // 0 is handled as having no cached data there.
        long currentReadPosition = getPosition() + this.readBytes;
        // 首先寻找缓存span
        CacheSpan resultSpan = cacheTask.findSpan(currentReadPosition);
        DownloadUtils.logDebug("MixCacheDataSource->openNextDataSource, getSpan position=" + currentReadPosition + " result type=" + resultSpan.getType());
        this.currentSourceOffset = 0L;
        StreamResponse streamResponse;
        if (resultSpan.getType() == 0) {
            // 不存在对应缓存文件 去请求
            boolean positionEqualsSpanPosition = resultSpan.getPosition() == currentReadPosition;
            // An uncached span must begin exactly at the current position.
            if (!positionEqualsSpanPosition) {
                throw new IllegalStateException("resultSpan.positionInTask error".toString());
            }
            // 计算本次请求的span长度
            if (getLength() != -1L && useSpanSize && this.spanSize != -1L) {
                // 将任务按固定大小分片
                this.spanEnd = ((currentReadPosition / this.spanSize) + 1) * this.spanSize - currentReadPosition;
            } else {
                // Without fixed span sizes, the gap length from the cache task is used. The branch
                // above instead stops at the next multiple of spanSize: spanSize 1000 at position
                // 2500 gives (2 + 1) * 1000 - 2500 = 500.
                this.spanEnd = resultSpan.getLength();
            }
            // 不超出请求范围的末尾
            if (getLength() != -1L && this.spanEnd + currentReadPosition > getPosition() + getLength()) {
                // Clamped to the end of the requested range: start 0, length 2700 and position
                // 2500 shrink 500 to 200.
                this.spanEnd = (getPosition() + getLength()) - currentReadPosition;
            }

            // 创建数据源并开始请求
            if (useCacheWriter) {
                // HttpCacheSource also writes the fetched bytes into span files; HttpSource only
                // streams them.
                this.currentSource = new HttpCacheSource(getTaskKey(), cacheTask,
                        getUrl(), currentReadPosition, this.spanEnd, downloadUrl.getHeader());
            } else {
                this.currentSource = new HttpSource(getTaskKey(), getUrl(), currentReadPosition, this.spanEnd, downloadUrl.getHeader());
            }
            DownloadUtils.logDebug("MixCacheDataSource->openNextDataSource span length=" + this.spanEnd);
            this.isCacheSource = false;
            MediaStream mediaStream = this.currentSource;
            if (mediaStream == null) {
                Intrinsics.throwNpe();
            }
            streamResponse = mediaStream.open();
            // 从头开始且长度未知的请求，记录资源元数据
            if (currentSource.getPosition() == 0 && currentSource.getLength() == -1) {
                // A request from offset 0 with no length covers the whole resource, so its
                // response is stored as metadata for later opens.
                DownloadMetadataStore.INSTANCE.updateMetadata(downloadUrl, streamResponse);
            }
        } else {
            // 存在对应的缓存文件
            long currentPositionInTask = currentReadPosition - resultSpan.getPosition();
            // For cached data, a span starting at 1000 with length 500 puts position 1200 at 200
            // bytes in. So 300 bytes remain, and the file is read from the span's file offset plus
            // 200.
            this.spanEnd = resultSpan.getLength() - currentPositionInTask;
            this.currentSource = new FileSource(
                    getTaskKey(), resultSpan.getFile(),
                    resultSpan.getFileOffset() + currentPositionInTask,
                    this.spanEnd);
            this.isCacheSource = true;
            try {
                MediaStream mediaStream2 = this.currentSource;
                if (mediaStream2 == null) {
                    Intrinsics.throwNpe();
                }
                streamResponse = mediaStream2.open();
            } catch (DownloadFileException e) {
                DownloadUtils.logError$default("open the cache span file error! " + e, null, 2, null);
                // An unreadable span file is invalidated and the lookup repeated, which can then
                // fall back to the network.
                cacheTask.invalidateSpan(resultSpan);
                streamResponse = openNextSource();
            }
        }
        return streamResponse;
    }

    public final int readFromSource(byte[] targetBuffer, int offset, int length) throws DownloadException {
        try {
            // Priority handling applies only to network reads when the setting is active; cached
            // reads go straight through.
            if (DownloadSettings.instance.isPlayStreamPriorActive() && !this.isCacheSource) {
                if (this.syncRead) {
                    int read;
                    // The flag is cleared in finally even if the read fails, but the timestamp is
                    // set only after a successful read.
                    readingPrimary = true;
                    try {
                        MediaStream mediaStream = this.currentSource;
                        if (mediaStream == null) {
                            Intrinsics.throwNpe();
                        }
                        read = mediaStream.read(targetBuffer, offset, length);
                    } finally {
                        readingPrimary = false;
                    }
                    lastPrimaryReadTime = SystemClock.uptimeMillis();
                    return read;
                }
                // 优先读取正在进行或结束不足500ms时，等待后再读取
                while (lastPrimaryReadTime != -1) {
                    boolean primaryActive = readingPrimary;
                    long waitTime = 500;
                    if (!primaryActive && SystemClock.uptimeMillis() - lastPrimaryReadTime >= 500) {
                        break;
                    }
                    if (!readingPrimary) {
                        waitTime = 500 - (SystemClock.uptimeMillis() - lastPrimaryReadTime) + 1;
                    }
                    if (waitTime <= 0) {
                        break;
                    }
                    Thread.sleep(waitTime);
                }
                MediaStream mediaStream2 = this.currentSource;
                if (mediaStream2 == null) {
                    Intrinsics.throwNpe();
                }
                return mediaStream2.read(targetBuffer, offset, length);
            }
            MediaStream mediaStream3 = this.currentSource;
            if (mediaStream3 == null) {
                Intrinsics.throwNpe();
            }
            return mediaStream3.read(targetBuffer, offset, length);
        } catch (Throwable th) {
            // Rethrows everything unwrapped, including an InterruptedException from sleep.
            throw sneakyThrow(th);
        }
    }

    public final void setCallback(ReadCallback readCallback) {
        this.callback = readCallback;
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds no members; the static initializer only creates one instance.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
