/*
 * Streams a byte range over HTTP through an inner HttpSource and writes every byte it returns into
 * local span files of the cache task. open opens the request and then the first span file. read
 * hands data to the caller and copies it into the current span, rolling over to a new span file
 * whenever one reaches the configured maximum size. close commits the last span and closes the
 * request. After a no-space error, caching stops for the rest of the stream and data is only
 * passed through.
 */
package app.datasource.impl;

import app.context.AppContext;
import app.download.FileUtils;
import app.download4.DownloadSettings;
import storage.FileOps;

import com.raldebex.dl.exception.DownloadHttpException;
import com.raldebex.dl.exception.DownloadWriteCacheException;
import com.raldebex.dl.stream.MediaStream;

import download.cache.CacheTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import kotlin.Unit;

import kotlin.text.StringsKt;

/**
 * <p>
 * 支持http缓存的数据源
 * 基于{@link HttpSource}, 将网络资源缓存到本地
 * <p>
 */
public final class HttpCacheSource extends MediaStream {

    public final CacheTask cacheTask;
    public final HttpSource httpSource;
    public final long maxSegmentSize;

    /**
     * Bytes cached so far across all spans. Added to the start position, it gives where the next
     * span file begins.
     */
    public long writtenBytes;
    public FileDescriptor cacheFd;
    public OutputStream cacheStream;
    public File cacheFile;
    /**
     * Bytes in the current span file. openCacheFile resets it to 0, and the write-size calculation
     * keeps it from exceeding maxSegmentSize.
     */
    public long segmentWritten;
    /**
     * Set once a no-space error is seen. From then on, open and read skip all cache writes.
     */
    public boolean noSpace;

    public HttpCacheSource(String taskKey, CacheTask cacheTask, String dataSpecUri, long position, long length, Map<String, String> header) {
        super(taskKey, dataSpecUri, position, length);
        this.cacheTask = cacheTask;
        this.httpSource = new HttpSource(taskKey, dataSpecUri, position, length, header);
        this.maxSegmentSize = DownloadSettings.instance.getCacheSpanMaxSize();
    }

    @Override
    public StreamResponse open() throws DownloadWriteCacheException {
        StreamResponse streamResponse = httpSource.open();
        if (noSpace) {
            return streamResponse;
        }
        try {
            openCacheFile();
        } catch (IOException ex) {
            // A no-space error here leaves the response usable; any other error is thrown as a
            // DownloadWriteCacheException.
            handleWriteError(ex);
        }
        return streamResponse;
    }

    @Override
    public int read(byte[] targetBuffer, int offset, int readBytes) throws DownloadHttpException, DownloadWriteCacheException {
        int bytesRead = httpSource.read(targetBuffer, offset, readBytes);
        if (noSpace) {
            return bytesRead;
        }

        // 重要：对读取的数据进行缓存处理
        int totalCached = 0;
        // Writes the chunk in pieces that fit the current span. With a 1000-byte maximum, 900
        // bytes already written and 300 bytes read, 100 bytes go into this span. A new span file
        // opened at start position plus written bytes then takes the other 200.
        while (totalCached < bytesRead) {
            try {
                // 检查是否需要创建新的缓存段
                if (segmentWritten == maxSegmentSize) {
                    closeCacheFile();
                    openCacheFile();
                }

                if (cacheStream != null) {
                    // 计算本次写入大小：取剩余要缓存的数据和当前段剩余空间的较小值
                    int writeSize = (int)Math.min(
                            bytesRead - totalCached,
                            maxSegmentSize - segmentWritten
                    );

                    // 将读取的数据写入本地缓存文件
                    cacheStream.write(targetBuffer, offset + totalCached, writeSize);

                    totalCached += writeSize;
                    segmentWritten += writeSize;
                    writtenBytes += writeSize;
                } else {
                    // There is no open cache stream, for example after a no-space error cleared
                    // the file, so the rest of the chunk is not cached.
                    break;
                }
            } catch (IOException ex) {
                handleWriteError(ex);
                break;
            }
        }
        return bytesRead;
    }

    @Override
    public void close() throws DownloadWriteCacheException {
        try {
            closeCacheFile();
        } catch (IOException ex) {
            handleWriteError(ex);
        } finally {
            // The HTTP response is closed in finally, even when finishing the span fails.
            httpSource.close();
        }
    }

    @Override
    public String getName() {
        return "HttpCacheDataSource";
    }

    /**
     * 处理写入错误
     * @param ex IO异常
     */
    public final void handleWriteError(IOException ex) throws DownloadWriteCacheException {
        // 检查是否是存储空间不足的错误
        if (ex.getMessage() == null
                || !StringsKt.contains(ex.getMessage(), "ENOSPC", false)) {
            // Messages that contain neither ENOSPC nor No space left, and null messages, are
            // rethrown as a cache write error. Only a full disk falls through to disable caching.
            if (ex.getMessage() == null
                    || !StringsKt.contains(ex.getMessage(), "No space left", false)) {
                throw new DownloadWriteCacheException(cacheFile, ex);
            }
        }

        // 设置无空间标志
        noSpace = true;

        // 删除出错的缓存文件
        if (cacheFile != null) {
            try {
                // The partial span is deleted rather than committed, and any error from deleting
                // it is ignored.
                FileOps.delete(cacheFile, AppContext.getContext());
            } catch (Exception deleteError) {
                Unit unit = Unit.INSTANCE;
            }
        }
        cacheFile = null;
    }

    /**
     * 关闭当前缓存文件
     */
    public final void closeCacheFile() throws IOException {
        OutputStream outputStream = cacheStream;
        // Nothing to do when no span file is open.
        if (outputStream == null) {
            return;
        }

        // Flush and sync push the span's bytes to disk before it is committed. If either fails,
        // the stream is closed, the incomplete span is deleted and the error is rethrown.
        try {
            if (outputStream != null) {
                outputStream.flush();
            }

            // 同步文件描述符到磁盘
            if (cacheFd != null) {
                cacheFd.sync();
            }
        } catch (Throwable ex) {
            // 写入失败时关闭输出流，并删除未完成的缓存段
            FileUtils.INSTANCE.closeQuietly(cacheStream);
            cacheStream = null;
            cacheFd = null;

            File cacheFile = this.cacheFile;
            if (cacheFile != null) {
                this.cacheFile = null;
                FileOps.delete(cacheFile, AppContext.getContext());
            }
            throw ex;
        }

        // 关闭输出流
        FileUtils.INSTANCE.closeQuietly(cacheStream);
        cacheStream = null;
        cacheFd = null;

        // 完成缓存段的处理
        File cacheFile = this.cacheFile;
        // Only spans that hold data are handed to the cache task; an empty file is deleted
        // instead.
        if (cacheFile != null) {
            this.cacheFile = null;

            // 如果文件有内容，则提交到缓存任务
            if (cacheFile.length() > 0L) {
                cacheTask.commitFile(cacheFile);
            } else {
                // 否则删除空文件
                FileOps.delete(cacheFile, AppContext.getContext());
            }
        }
    }

    /**
     * 打开新的缓存文件
     */
    public final void openCacheFile() throws IOException {
        // 计算当前缓存位置
        long position = getPosition() + writtenBytes;

        // 创建新的缓存段文件
        File createdCacheFile = cacheTask.newSpanFile(position);
        // The cache task creates the span file for its absolute position in the task, which is the
        // start position plus the bytes already cached.
        cacheFile = createdCacheFile;

        // 创建文件输出流
        FileOutputStream fileOutputStream = new FileOutputStream(createdCacheFile);
        // The descriptor is kept so closeCacheFile can sync it to disk; writes go through a
        // buffer.
        cacheFd = fileOutputStream.getFD();
        cacheStream = new BufferedOutputStream(fileOutputStream);
        segmentWritten = 0L;
    }

}
