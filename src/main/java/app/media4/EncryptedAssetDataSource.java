/*
 * Reads a media file addressed by a content URI through an AssetFileDescriptor. It presents the
 * whole file or, when readIndexFromPath finds an index, either a logical video view whose leading
 * encrypted region is fetched from later in the file and decrypted, or in clear mode the audio
 * section that follows the video data. Callers must open, then skip, then read: bytesRemaining
 * starts at 0, so read returns -1 until skip sets it. readEncrypted may reopen the descriptor
 * mid-read to continue with the plain video bytes.
 */
package app.media4;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.util.Logger2;

final public class EncryptedAssetDataSource implements ReadableSource {
    public static final String TAG = "b";
    public final ContentResolver contentResolver;

    public AssetFileDescriptor assetFd;
    public FileInputStream inputStream;
    public Uri uri;
    public long bytesRemaining;
    public boolean clearMode;
    public EncryptIndex encryptIndex;
    public long position;
    public Context context;

    public EncryptedAssetDataSource(boolean clean, @NonNull Context context) {
        clearMode = clean;
        this.contentResolver = context.getContentResolver();
        this.context = context;
    }

    @Override
    public long skip(long pos) throws IOException {
        // Without an index the stream skips the descriptor's start offset plus pos, and the
        // returned count minus that offset must equal pos or EOFException is thrown.
        if (encryptIndex == null) {
            long position = assetFd.getStartOffset();
            long skipped = inputStream.skip(position + pos) - position;
            if (skipped != pos) {
                throw new EOFException();
            }
            long length = assetFd.getLength();
            // With an unknown descriptor length, the remainder is the channel size minus its
            // position. An empty channel gives -1, so the check below throws EOFException.
            bytesRemaining = length == AssetFileDescriptor.UNKNOWN_LENGTH
                    ? ((inputStream.getChannel().size() == 0)
                    ? -1L : (inputStream.getChannel().size() - inputStream.getChannel().position()))
                    : (length - skipped);
        } else {
            long skip;
            long skipLength;
            // Clear mode exposes getAudioAddLen() bytes located after both the video and the
            // encrypted-video regions.
            if (clearMode) {
                //音频从视频后加载
                skipLength = encryptIndex.getVideoLen() + encryptIndex.getEncryptVideoLen();
                skip = encryptIndex.getAudioAddLen();
            } else {
                //在加密数据无需对seek position进行处理
                //将解密buffer逻辑放进read函数
                skip = encryptIndex.getVideoLen();
                // Logical bytes before getEncryptVideoLen() are stored after the first
                // getVideoLen() bytes, and later bytes sit at their own offset. With a video
                // length of 1000 and an encrypted length of 100, pos 50 skips 1050 bytes and
                // leaves 950, while pos 200 skips 200 and leaves 800.
                skipLength = pos < encryptIndex.getEncryptVideoLen() ? encryptIndex.getVideoLen() : 0;
            }
            inputStream.skip(skipLength + pos);
            bytesRemaining = skip - pos;
        }
        position = pos;
        if (bytesRemaining < 0) {
            throw new EOFException();
        }
        Logger2.debug(TAG, "seek range=" + pos + " bytesRemaining=" + bytesRemaining);
        return position;
    }

    @Override
    public long available() {
        Logger2.debug(TAG, "available bytesRemaining=" + bytesRemaining);
        return bytesRemaining;
    }

    @Override
    public void open(@NonNull String filePath) throws IOException {
        Logger2.info(TAG, "open filePath=" + filePath);
        uri = Uri.parse(filePath);
        openUri(uri);
        this.encryptIndex = EncryptHelper.readIndexFromPath(filePath, context);
    }

    public final void openUri(Uri uri) throws IOException {
        if (uri == null) throw new IOException("Uri is null...");
        assetFd = contentResolver.openAssetFileDescriptor(uri, "r");
        if (assetFd == null) {
            throw new FileNotFoundException("Could not open file descriptor for: " + uri);
        }
        inputStream = new FileInputStream(assetFd.getFileDescriptor());
    }

    @Override
    public void close() throws IOException {
        Logger2.debug(TAG, "close");
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            inputStream = null;
            try {
                if (assetFd != null) {
                    assetFd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                assetFd = null;
            }
        }
    }

    public final int readEncrypted(byte[] buffer, int offset, int readLength) throws IOException {
        if (buffer != null && inputStream != null) {
            int read = 0;
            try {
                if (position >= encryptIndex.getEncryptVideoLen()) {
                    // 当前position大于可解密数据长度，直接读取数据
                    read = inputStream.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
                } else {
                    if ((position + readLength) < encryptIndex.getEncryptVideoLen()) {
                        // 当前已经进入解密数据区域，并且剩余数据全部可以进行解密
                        read = inputStream.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
                        EncryptHelper.decryptBuffer(encryptIndex, buffer, offset, readLength);
                    } else {
                        //已进入解密数据区域，但可读数据仅一部分可以解密
                        int decTotal = (int) (encryptIndex.getEncryptVideoLen() - position);
                        // Worked case: with an encrypted length of 100, position 90 and readLength
                        // 30, decTotal is 10, so 10 bytes are read from the relocated region and
                        // decrypted before the rest is fetched.
                        int rec = inputStream.read(buffer, offset, (int) Math.min(bytesRemaining, decTotal));
                        read = rec;
                        EncryptHelper.decryptBuffer(encryptIndex, buffer, offset, decTotal);
                        if (rec == decTotal) {
                            //重置position，跳过解密数据后面的视频流继续读取视频数据
                            reopen();
                            // After the reopen the stream skips getEncryptVideoLen() bytes to
                            // reach the plain video that follows the encrypted region. The second
                            // read fills the buffer from offset + decTotal, giving 30 bytes in
                            // total in the example above.
                            inputStream.skip(encryptIndex.getEncryptVideoLen());
                            read += inputStream.read(buffer, offset + decTotal,
                                    (int) Math.min(bytesRemaining - decTotal, readLength - decTotal));
                        }
                    }
                }
            } catch (IOException e) {
                // The IOException is passed on to read's caller.
                throw e;
            }
            return read;
        }
        return 0;
    }

    /**
     * Recreates both the descriptor and the stream for the stored uri, so readEncrypted can skip
     * forward again from a freshly opened stream.
     */
    public final void reopen() throws IOException {
        close();
        openUri(uri);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return -1;
        } else {
            int read;
            // Plain reads are capped at bytesRemaining; only the encrypted video view goes through
            // readEncrypted.
            if (encryptIndex == null || clearMode) {
                read = inputStream.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
            } else {
                read = readEncrypted(buffer, offset, readLength);
            }
            position += read;
            // bytesRemaining is reduced only for positive counts, so an end-of-stream -1 never
            // increases it.
            if (read > 0) {
                bytesRemaining -= read;
            }
            return read;
        }
    }
}
