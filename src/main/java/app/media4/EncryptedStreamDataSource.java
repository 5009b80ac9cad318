/*
 * Serves the same logical video or pure-audio views as the file source, but over a caller-supplied
 * SeekableInput instead of a path. open always throws. The stream must be supplied through
 * setStream, which also reads the encryption index from it; skip then sets position and
 * bytesRemaining, and read or readEncrypted consume them. close closes and clears the stream, so a
 * new setStream is needed before reading again.
 */
package app.media4;

import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableInput;

import java.io.EOFException;
import java.io.IOException;

import app.util.Logger2;

public class EncryptedStreamDataSource implements ReadableSource {
    public static final String TAG = "e";

    public EncryptIndex encryptIndex;
    public boolean pureAudioMode;
    public SeekableInput stream;
    public long bytesRemaining;
    public long position;

    public EncryptedStreamDataSource(boolean clean) {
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
                // Positions before getEncryptVideoLen() are shifted by getVideoLen() into the
                // stored encrypted region; later positions are used unchanged.
                skipLength = pos < encryptIndex.getEncryptVideoLen() ? encryptIndex.getVideoLen() : 0;
            }
            stream.seek(skipLength + pos);
            bytesRemaining = skip - pos;
        } else {
            stream.seek(pos);
            // Without an index the whole stream is exposed, so the remainder is its length minus
            // pos.
            bytesRemaining = stream.length() - pos;
        }
        position = pos;
        // position is updated before the check, so a seek past the end throws EOFException but
        // still leaves position at pos.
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
    @Deprecated
    public void open(String filePath) throws IOException {
        Logger2.info(TAG, "open filePath=" + filePath);
        // Always throws a RuntimeException, because this source has no path-based opening.
        throw new RuntimeException("please call setDataInput method");
    }

    /** 获取文件总长度(视频数据长度和音频数据)*/
    public long getLength() {
        // With an index, the length is the audio section in pure-audio mode and the video size
        // otherwise; a failing length() call yields 0.
        if (encryptIndex != null) {
            return pureAudioMode ? encryptIndex.getAudioAddLen() : encryptIndex.getVideoLen();
        } else {
            try {
                return stream.length();
            } catch (Exception e) {
                return 0;
            }
        }
    }

    @Override
    public void close() throws IOException {
        Logger2.debug(TAG, "close");
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    public final int readEncrypted(byte[] buffer, int offset, int readLength) throws IOException {
        if (buffer != null && stream != null) {
            int read = 0;
            try {
                if (position >= encryptIndex.getEncryptVideoLen()) {
                    // 当前position大于可解密数据长度，直接读取数据
                    read = stream.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
                } else {
                    if (position + readLength < encryptIndex.getEncryptVideoLen()) {
                        // 当前已经进入解密数据区域，并且剩余数据全部可以进行解密
                        read = stream.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
                        EncryptHelper.decryptBuffer(encryptIndex, buffer, offset, readLength);
                    } else {
                        //已进入解密数据区域，但可读数据仅一部分可以解密
                        int decTotal = (int) (encryptIndex.getEncryptVideoLen() - position);
                        int rec = stream.read(buffer, offset, (int) Math.min(bytesRemaining, decTotal));
                        read = rec;
                        EncryptHelper.decryptBuffer(encryptIndex, buffer, offset, decTotal);
                        // A full read up to the encrypted boundary lets the stream seek to
                        // getEncryptVideoLen() and fill the rest of the request, with the
                        // remaining cap reduced by decTotal. With boundary 100, position 90 and
                        // readLength 30, this returns 10 decrypted and 20 plain bytes.
                        if (rec == decTotal) {
                            //重置position，跳过解密数据后面的视频流继续读取视频数据
                            stream.seek(encryptIndex.getEncryptVideoLen());
                            offset += decTotal;
                            readLength -= decTotal;
                            read += stream.read(buffer, offset,
                                (int) Math.min(bytesRemaining - decTotal, readLength));
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // Rethrows an out-of-range buffer access with the read state and the stream length
                // so the failure can be diagnosed.
                throw new ArrayIndexOutOfBoundsException("readEncryptVideo:currentPosition=" + position
                    + ",bytesRemaining=" + bytesRemaining + ",buffer.length=" + buffer.length
                    + ",offset=" + offset + ",readLength=" + readLength + ",file_length="
                    + stream.length() + "," + "isPureAudioMode=" + pureAudioMode + ",e=" + Logger2.getStackTraceString(e));
            }

            return read;
        }
        return 0;
    }

    /**
     * Replaces the stream and re-reads the index; a null result from readIndexFromSource makes
     * skip and read treat the stream as unencrypted.
     */
    public void setStream(SeekableInput stream) {
        this.stream = stream;
        this.encryptIndex = EncryptHelper.readIndexFromSource(stream);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return -1;
        } else {
            int read;
            // Pure-audio data and streams without an index skip decryption.
            if (encryptIndex == null || pureAudioMode) {
                read = stream.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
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
