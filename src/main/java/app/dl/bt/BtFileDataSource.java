/*
 * Serves bytes of one file inside a BT download as a MediaStream that blocks until the pieces
 * covering each read have arrived. read maps the requested byte span to a piece range, raises that
 * range's priority and waits on lock until hasPiece holds for every piece. It then opens the file
 * lazily and reads at position. A PieceListener registered in the constructor wakes the waiting
 * reader when a piece inside the current range finishes. close drops the priority and wakes the
 * reader, so its wait returns false. The object starts closed, so a read before open fails with
 * TorrentException 912.
 */
package app.dl.bt;

import android.content.Context;

import app.context.AppContext;
import app.download.FileUtils;
import app.log.PLog;

import kotlin.Unit;

import com.raldebex.dl.exception.TorrentException;
import com.raldebex.dl.stream.MediaStream;
import com.raldebex.filehelper.EncryptedRandomAccessFile;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import java.io.File;
import java.io.FileNotFoundException;

public final class BtFileDataSource extends MediaStream {

    static final String TAG = "BtFileDataSource";
    /**
     * Local copy of the file, read through EncryptedRandomAccessFile opened in read-only mode.
     */
    public final File file;
    /**
     * Full file length. open uses it when the requested stream length is -1.
     */
    public final long length;
    public final int fileIndex;
    public final BtDownloadTask downloadTask;
    /**
     * Null until the first read after open opens it, and null again after close.
     */
    public EncryptedRandomAccessFile raf;
    /**
     * isCancelled treats true as cancellation, which ends any wait in waitForRange.
     */
    public boolean closed;
    /**
     * Next file offset to read. open resets it, and each read advances it.
     */
    public long position;
    /**
     * Monitor for waitForRange. close and the piece listener call notifyAll on it to wake a
     * waiting reader.
     */
    public final Object lock;
    /**
     * Inclusive piece range of the latest read. It is null before the first read. The listener
     * wakes readers only for pieces inside it, and close clears its priority.
     */
    public IntRange range;
    public final BtDownloadTask.PieceListener pieceListener;

    private static final String LOG_NAME = TAG;

    static {
        new BtFileDataSource.Companion((DefaultConstructorMarker)null);
    }


    /**
     * A read counts as cancelled when the calling thread is interrupted or the source is closed.
     */
    public final boolean isCancelled() {
        Thread thread = Thread.currentThread();
        Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
        return thread.isInterrupted() || this.closed;
    }

    /**
     * Only the first call after open does work. It closes the file, drops priority on the last
     * read's range and wakes any waiter.
     */
    @Override
    public void close() {
        synchronized (this.lock) {
            if (!this.closed) {
                this.closed = true;
                FileUtils.instance.closeQuietly(this.raf);
                this.raf = null;
                if (this.range != null) {
                    PLog.trace(LOG_NAME, "range = " + this.range + ", clearPriority");
                    BtDownloadTask task = this.downloadTask;
                    IntRange currentRange = this.range;
                    if (currentRange == null) {
                        Intrinsics.throwNpe();
                    }

                    task.setPiecePriority(currentRange, false);
                }

                Object monitor = this.lock;
                monitor.notifyAll();
                Unit unit = Unit.INSTANCE;
            }

        }
    }

    /**
     * When the requested length is -1, the response length is the rest of the file from the start
     * position: a 1000-byte file opened at 400 reports 600.
     */
    @Override
    public MediaStream.StreamResponse open() {
        long responseLength = this.getLength() == -1L ? this.length - this.getPosition() : this.getLength();
        this.position = this.getPosition();
        this.closed = false;
        return new MediaStream.StreamResponse(responseLength, true, this.getUrl(), FileUtils.instance.guessMimeType(this.file.getName()), null);
    }

    /**
     * Example: at position 0 with readLength 4096, the range spans the pieces holding bytes 0 and
     * 4095. The file read may return fewer bytes than asked, and position moves by whatever it
     * returns.
     */
    @Override
    public int read(byte[] buffer, int offset, int readLength) throws TorrentException {
        try {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            int startPiece = this.downloadTask.pieceForOffset(this.fileIndex, this.position);
            // The end offset is position + readLength - 1, the last byte requested.
            int endPiece = this.downloadTask.pieceForOffset(this.fileIndex, this.position + (long)readLength - 1L);
            this.range = new IntRange(startPiece, endPiece);
            PLog.trace(LOG_NAME, "range = " + this.range + ", setPriority");
            BtDownloadTask task = this.downloadTask;
            IntRange currentRange = this.range;
            if (currentRange == null) {
                Intrinsics.throwNpe();
            }

            task.setPiecePriority(currentRange, true);
            currentRange = this.range;
            if (currentRange == null) {
                Intrinsics.throwNpe();
            }

            // Code 912 means the wait ended through close or interruption rather than by every
            // piece arriving.
            if (!this.waitForRange(currentRange)) {
                throw new TorrentException(912, "wait piece interrupted!");
            } else {
                PLog.trace(LOG_NAME, "range = " + this.range + " finish");
                this.openFile();
                EncryptedRandomAccessFile openedFile = this.raf;
                if (openedFile == null) {
                    Intrinsics.throwNpe();
                }

                // Seeks on every read because open may have reset position while the handle stayed
                // open.
                openedFile.seek(this.position);
                openedFile = this.raf;
                if (openedFile == null) {
                    Intrinsics.throwNpe();
                }

                int n = openedFile.read(buffer, offset, readLength);
                this.position += n;
                return n;
            }
        } catch (Throwable t) {
            // Rethrows the original exception unchanged, including checked ones such as
            // TorrentException.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Opens the file once per open cycle. A FileNotFoundException becomes TorrentException 911
     * with the same message and cause.
     */
    public final void openFile() throws TorrentException {
        if (this.raf == null) {
            try {
                // the constructor does not declare the exception, this keeps the catch below legal
                if (false) {
                    throw (FileNotFoundException) null;
                }
                Context context = AppContext.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
                this.raf = new EncryptedRandomAccessFile(context, this.file, "r");
            } catch (FileNotFoundException e) {
                throw new TorrentException(911, e.getMessage(), e);
            }
        }
    }

    /**
     * Walks piece indices from range.first to range.last inclusive, waiting until hasPiece holds for
     * each. If the first exceeds the last, it returns true without waiting. It returns false on
     * cancellation or InterruptedException.
     */
    public final boolean waitForRange(IntRange range) {
        try {
            Object monitor = this.lock;

            boolean result;
            synchronized (monitor) {
                int startNum = range.getFirst();
                int pieceNum = range.getLast();

                if (startNum <= pieceNum) {
                    do {
                        if (this.isCancelled()) {
                            return false;
                        }

                        // After each wakeup the loop checks hasPiece and cancellation again, so a
                        // notification for another piece does no harm.
                        while (!this.downloadTask.hasPiece(startNum)) {
                            if (this.isCancelled()) {
                                return false;
                            }

                            this.lock.wait();
                        }

                        // Breaks before the increment, so a last index of Integer.MAX_VALUE cannot
                        // wrap to a negative value and keep looping.
                        if (startNum == pieceNum) {
                            break;
                        }
                    } while (++startNum <= pieceNum);

                }

                Unit unit = Unit.INSTANCE;
                result = true;
            }

            return result;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * The piece listener is added to the task here, and this class never removes it, not even in
     * close.
     */
    public BtFileDataSource(BtDownloadTask downloadTask, File file,
     long length,
     int fileIndex,
     String taskKey,
     String url,
    long start,
    long end) {
        super(taskKey, url, start, end);

        Intrinsics.checkNotNullParameter(downloadTask, "downloadTask");
        Intrinsics.checkNotNullParameter(file, "file");

        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");

        this.downloadTask = downloadTask;
        this.file = file;
        this.length = length;
        this.fileIndex = fileIndex;
        // Starts closed until open runs.
        this.closed = true;
        this.lock = new Object();
        // Takes the lock only when the finished piece lies in the current range, so pieces outside
        // it wake nobody.
        this.pieceListener = new BtDownloadTask.PieceListener() {
            @Override
            public void onPieceFinished(int pieceIndex) {
                IntRange currentRange = BtFileDataSource.this.range;
                if (currentRange != null && currentRange.contains(pieceIndex)) {
                    Object monitor = BtFileDataSource.this.lock;

                    synchronized(monitor) {
                        BtFileDataSource.this.lock.notifyAll();
                        Unit unit = Unit.INSTANCE;
                    }
                }
            }
        };
        this.downloadTask.addPieceListener(this.pieceListener);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns the same tag used for this class's log lines.
     */
    @Override
    public String getName() {
        return LOG_NAME;
    }
}
