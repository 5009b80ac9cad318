/*
 * Reads thumbnail bytes stored as a trailer at the end of a file opened through
 * EncryptedRandomAccessFile. The file ends with a fixed 12-character marker, which is preceded by
 * a 4-byte length, and the thumbnail bytes sit just before that length. readThumbnailBytes
 * confirms the marker with hasThumbnailTag, then works backwards from the end. It returns null for
 * a missing file, a missing marker, a short read or an IOException.
 */
package app.thumbnail2;

import android.content.Context;

import app.util.Logger2;
import app.media4.ByteUtils;
import app.util5.PathUtils;

import com.raldebex.filehelper.EncryptedRandomAccessFile;

import java.io.File;
import java.io.IOException;

/**
 * 缩略图提取
 */
public class ThumbnailReader {
    public static final String TAG = "b";

    public static boolean hasThumbnailTag(EncryptedRandomAccessFile file) {
        if (file == null) {
            return false;
        }
        try {
            // The last 12 bytes are compared as a UTF-8 string; a read error is logged and gives
            // false.
            file.seek(file.length() - 12);
            byte[] raw = new byte[12];
            file.read(raw, 0, 12);
            String str = ByteUtils.toUtf8String(raw);
            if ("8t654fa4d3c8".equals(str)) {
                return true;
            }
        } catch (IOException e) {
            Logger2.error(TAG, "get thumbnail tag err=" + e.toString());
        }
        return false;
    }

    // 直接返回  这里使用的随机读写（RandomAccessFile）
    public static byte[] readThumbnailBytes(String filePath, Context context) {
        if (PathUtils.isNullOrEmpty(filePath) || context == null) return null;
        File file = new File(filePath);
        if (!file.exists()) return null;
        EncryptedRandomAccessFile random = null;
        try {
            random = new EncryptedRandomAccessFile(context, file, "r");
            long length = random.length();
            // 首先判断是否为 8t654fa4d3c8
            boolean hasTag = hasThumbnailTag(random);
            if (hasTag) {
                // For a 10,000-byte file, the length field starts at 9,984; if it holds 2,000, the
                // thumbnail is read from 7,984 up to 9,984.
                long indexLengthStartPos = length - 12 - 4;// 减去struct和indexLength的长度(4位)
                random.seek(indexLengthStartPos);
                byte[] raw = new byte[4];
                random.read(raw, 0, 4);
                int indexLength = ByteUtils.readInt(raw);
                long indexPos = indexLengthStartPos - indexLength;// 再减去index内容的长度(indexLength位)
                random.seek(indexPos);
                byte[] indexRaw = new byte[indexLength];
                // 随机读取 直接是byte
                int readLength = random.read(indexRaw, 0, indexLength);
                // A short read returns null instead of partial data.
                if (readLength == indexLength) {
                    return indexRaw;
                }
            }
        } catch (IOException e) {
            Logger2.error(TAG, "retrieve error=" + e.toString());
        } finally {
            // Close errors are only logged, so bytes already read are still returned.
            if (random != null) {
                try {
                    random.close();
                } catch (IOException e) {
                    Logger2.error(TAG, "close error=" + e.toString());
                }
            }
        }
        return null;
    }
}
