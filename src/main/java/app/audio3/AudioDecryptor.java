/*
 * Copies the audio block stored after the video data of a file described by an EncryptIndex into a
 * separate file, and loads that index for files that EncryptHelper reports as encrypted. The block
 * starts at getVideoLen() plus getEncryptVideoLen() and is getAudioAddLen() bytes long; decryptTo
 * copies those bytes as they are, with no transformation. loadIndex returns null for files not
 * reported as encrypted, and decryptTo rejects a null index.
 */
package app.audio3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.media4.EncryptHelper;
import app.util2.IoUtils;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class AudioDecryptor {

    public static boolean decryptTo(EncryptIndex index, String sourcePath, String targetPath) {
        if (index != null && !TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath)) {
            byte[] buffer = new byte[10240];//10k
            RandomAccessFile in = null;
            FileOutputStream fos = null;
            try {
                in = new RandomAccessFile(sourcePath, "r");
                // An index with no audio block still returns true, without creating the target
                // file.
                if (index.getAudioAddLen() > 0) {
                    fos = new FileOutputStream(targetPath);
                    in.seek(index.getVideoLen() + index.getEncryptVideoLen());
                    int length = 0;
                    int len;
                    while (length < index.getAudioAddLen()) {
                        // Each read asks only for the bytes still missing, so a 25,000-byte block
                        // is read as 10240, 10240 and then 4520 bytes.
                        len = in.read(buffer, 0, Math.min(buffer.length, index.getAudioAddLen() - length));
                        length += len;
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                }
                return true;
            } catch (Exception e) {
                Log.e("DecryptTool", "decrypt error=" + e.toString());
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(fos);
            }
            return false;
        } else {
            return false;
        }
    }

    public static EncryptIndex loadIndex(String videoFile, Context context) {
        if (EncryptHelper.checkEncrypted(videoFile, context)) {
            return EncryptHelper.readIndexFromPath(videoFile, context);
        } else {
            return null;
        }
    }
}
