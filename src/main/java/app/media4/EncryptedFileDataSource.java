/*
 * Reads a local file through RandomAccessFile and exposes either the whole file or, when an
 * encryption index is present, the logical video or pure-audio view described by the index,
 * decrypting the leading encrypted region as it is read. open reads the index from the file unless
 * setEncryptIndex supplied one first. skip then sets position and bytesRemaining, which read and
 * readEncrypted advance. Because the file seeks to absolute offsets, moving from the encrypted
 * region back to plain video needs only a seek.
 */
package app.media4;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.IOException;
import java.io.RandomAccessFile;

import app.util.Logger2;

/**
 * 加密文件数据读取类
 */
public class EncryptedFileDataSource implements ReadableSource {
    public static final String TAG = "c";

    public EncryptIndex encryptIndex;
    public RandomAccessFile file;
    public long bytesRemaining;
    public long position;
    public boolean pureAudioMode;
    public boolean hasEncryptIndex;

    public EncryptedFileDataSource(boolean clean) {
        pureAudioMode = clean;
    }

    @Override
    public long skip(long pos) throws IOException {
        if (encryptIndex != null) {
            long skip;
            long skipLength;
            if (pureAudioMode) {
                //音频从视频后加载
                skipLength = encryptIndex.getVideoLen() + encryptIndex.getEncryptVideoLen();
                skip = encryptIndex.getAudioAddLen();
            } else {
                //在加密数据无需对seek position进行处理
                //将解密buffer逻辑放进read函数
                skip = encryptIndex.getVideoLen();
                // A pos below getEncryptVideoLen() maps to getVideoLen() + pos in the file; later
                // positions map to themselves.
                skipLength = pos < encryptIndex.getEncryptVideoLen() ? encryptIndex.getVideoLen() : 0;
            }
            // The seek target is clamped to the file length, so a position past the end seeks to
            // the end.
            file.seek(skipLength + pos >= file.length() ? file.length() : skipLength + pos);
            bytesRemaining = skip - pos;
        } else {
            file.seek(pos < file.length() ? pos : file.length());
            bytesRemaining = file.length() - pos;
        }
        Logger2.debug(TAG, "seek range=" + pos + " bytesRemaining=" + bytesRemaining);
        position = pos;
        // A position past the end is not an error here: with a 500-byte unindexed file and pos
        // 600, bytesRemaining becomes 0 and position 500, so the next read returns -1.
        if (bytesRemaining < 0) {
            bytesRemaining = 0;
            position = file.length();
        }
        return position;
    }

    @Override
    public long available() {
        Logger2.debug(TAG, "available bytesRemaining=" + bytesRemaining);
        return bytesRemaining;
    }

    @Override
    public void open(String filePath) throws IOException {
        Logger2.info(TAG, "open filePath=" + filePath);
        file = new RandomAccessFile(filePath, "r");
        // An index set through setEncryptIndex, even a null one, stops open from reading the
        // file's own index.
        if (!hasEncryptIndex) {
            this.encryptIndex = EncryptHelper.readIndexFromFile(file);
        }
    }

    /** 获取文件总长度(视频数据长度和音频数据)*/
    public long getLength() {
        // With an index, the length is the audio section size in pure-audio mode or the video size
        // otherwise; without one it is the file size, or 0 if that cannot be read.
        if (encryptIndex != null) {
            return pureAudioMode ? encryptIndex.getAudioAddLen() : encryptIndex.getVideoLen();
        } else {
            try {
                return file.length();
            } catch (Exception e) {
                return 0;
            }
        }
    }

    @Override
    public void close() throws IOException {
        Logger2.debug(TAG, "close");
        if (file != null) {
            file.close();
            file = null;
        }
    }

    public final int readEncrypted(byte[] buffer, int offset, int readLength) throws IOException {
        if (buffer != null && file != null) {
            int read = 0;
            try {
                if (position >= encryptIndex.getEncryptVideoLen()) {
                    // 当前position大于可解密数据长度，直接读取数据
                    read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
                } else {
                    if (position + readLength < encryptIndex.getEncryptVideoLen()) {
                        // 当前已经进入解密数据区域，并且剩余数据全部可以进行解密
                        read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
                        EncryptHelper.decryptBuffer(encryptIndex, buffer, offset, readLength);
                    } else {
                        //已进入解密数据区域，但可读数据仅一部分可以解密
                        int decTotal = (int) (encryptIndex.getEncryptVideoLen() - position);
                        int rec = file.read(buffer, offset, (int) Math.min(bytesRemaining, decTotal));
                        read = rec;
                        EncryptHelper.decryptBuffer(encryptIndex, buffer, offset, decTotal);
                        // When every byte up to the encrypted boundary was read, the file is
                        // repositioned where plain video continues, and offset and readLength are
                        // advanced past the decrypted part. For example, boundary 100, position 90
                        // and readLength 30 read 10 bytes, then 20.
                        if (rec == decTotal) {
                            //重置position，跳过解密数据后面的视频流继续读取视频数据
                            file.seek(encryptIndex.getEncryptVideoLen());
                            offset += decTotal;
                            readLength -= decTotal;
                            read += file.read(buffer, offset,
                                    (int) Math.min(bytesRemaining - rec, readLength));
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // Out-of-range buffer access is rethrown with the position, remaining count,
                // buffer size, file length and file pointer for diagnosis.
                throw new ArrayIndexOutOfBoundsException("readEncryptVideo:currentPosition=" + position
                        + ",bytesRemaining=" + bytesRemaining + ",buffer.length=" + buffer.length
                        + ",offset=" + offset + ",readLength=" + readLength + ",file_length="
                        + file.length() + ",file_pointer=" + file.getFilePointer() + "," + "isPureAudioMode="
                        + pureAudioMode + ",e=" + Logger2.getStackTraceString(e));
            }

            return read;
        }
        return 0;
    }

    /**
     * Must be called before open to take effect, since open reads the file's own index only when
     * none was set.
     */
    public void setEncryptIndex(EncryptIndex index) {
        hasEncryptIndex = true;
        this.encryptIndex = index;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return -1;
        } else {
            int read;
            // Pure-audio data and unindexed files are read without decryption, capped at
            // bytesRemaining.
            if (encryptIndex == null || pureAudioMode) {
                read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
            } else {
                read = readEncrypted(buffer, offset, readLength);
            }
            position += read;
            if (read > 0) {
                bytesRemaining -= read;
            }
            return read;
        }
    }
}
