/*
 * Serves a byte range of a local file as a media stream. open creates a read-only
 * RandomAccessFile, seeks to the stream's start position and reports the bytes left from there.
 * read then pulls bytes from that handle in order, and close releases it. Errors from opening,
 * reading or closing are reported as a DownloadFileException that carries the file.
 */
package app.datasource.impl;

import com.raldebex.dl.exception.DownloadFileException;
import com.raldebex.dl.stream.MediaStream;

import app.download.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <p>
 * 读取本地文件的数据源
 * <p>
 */
public final class FileSource extends MediaStream {

    public final File sourceFile;
    public RandomAccessFile accessFile;

    public FileSource(String taskKey, File file, long position, long length) {
        super(taskKey, file.getAbsolutePath(), position, length);
        this.sourceFile = file;
    }

    @Override
    public StreamResponse open() throws DownloadFileException {
        try {
            // 打开指定的本地资源文件
            try {
                accessFile = new RandomAccessFile(sourceFile, "r");
            } catch (IOException e) {
                throw new DownloadFileException(sourceFile, e);
            }

            // 将文件指针移动到指定位置（表示读取的起始位置）
            accessFile.seek(getPosition());
            if (accessFile == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            // 计算剩余未读取的数据长度（文件总长度 - 当前读取位置）
            long contentLength = accessFile.length() - getPosition();

            // The reported length is the file size minus the start position, so a 1000-byte file
            // opened at 300 reports 700. Range support is reported as true, and the MIME type is
            // guessed from the file name.
            return new StreamResponse(
                    contentLength,
                    true,
                    sourceFile.getAbsolutePath(),
                    FileUtils.INSTANCE.guessMimeType(sourceFile.getName()),
                    null, 16, null);
        } catch (Throwable t) {
            // Rethrows whatever was caught unchanged, including the checked IOException from seek
            // or length.
            throw sneakyThrow(t);
        }
    }

    @Override
    public int read(byte[] buffer, int off, int readLength) throws DownloadFileException {
        try {
            if (accessFile == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            // Reads from the current file pointer and does not stop at the length given to the
            // constructor. RandomAccessFile returns -1 once the end of the file is reached.
            return accessFile.read(buffer, off, readLength);
        } catch (IOException e) {
            throw new DownloadFileException(sourceFile, e);
        }
    }

    @Override
    public void close() throws DownloadFileException {
        if (accessFile != null) {
            try {
                accessFile.close();
            } catch (IOException e) {
                throw new DownloadFileException(sourceFile, e);
            }
        }
    }

    @Override
    public String getName() {
        return "FileReadDataSource";
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
