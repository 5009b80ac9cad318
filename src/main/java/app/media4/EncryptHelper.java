/*
 * Single entry point for encrypted media handling. Every index, path and detection call is passed
 * straight to EncryptIndexFactory. The only logic here is decryptBuffer, which picks a decryption
 * routine from the index's encrypt version, and the null-or-empty path checks in getCachePath and
 * getTempPath. The data sources below call a readIndexFrom method to get an EncryptIndex, then
 * call decryptBuffer on each buffer region that lies in the encrypted range.
 */
package app.media4;

import android.content.Context;

import app.util5.PathUtils;

import com.euler.engine.EngineTool;
import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableInput;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class EncryptHelper {

    /**
     * Decrypts len bytes in place starting at offset; a null index leaves the buffer unchanged.
     */
    public static void decryptBuffer(EncryptIndex index, byte[] buffer, int offset, int len) throws
            IOException {
        if (index == null) {
            return;
        }
        // Version 4 and above goes to the native routine with an end position of offset + len plus
        // the index's type and key, so offset 10 and len 20 pass 30. Older versions use
        // XorCipher's single-key decoding.
        if (index.getEncryptVersion() >= 4) {
            EngineTool.videoDataJni(buffer, offset, len + offset, index.getType(), index.getKey());
        } else {
            XorCipher.decodeSingleKey(buffer, offset, len);
        }
    }

    public static boolean isEncryptedFile(String filePath){
       return EncryptIndexFactory.isEncryptedFile(filePath);
    }

    public static EncryptIndex loadIndex(String filePath, boolean pureAudioMode, Context context){
        return EncryptIndexFactory.loadIndex(filePath, pureAudioMode, context);
    }

    public static boolean checkEncrypted(String path, Context context) {
        return EncryptIndexFactory.checkEncrypted(path, context);
    }

    public static String getCachePath(EncryptIndex index, String filePath, int cacheIndex) {
        if (PathUtils.isNullOrEmpty(filePath)) {
            return null;
        }
        // Returns null without consulting the factory when PathUtils.isNullOrEmpty accepts the
        // path; getTempPath applies the same check.
        return EncryptIndexFactory.getCachePath(index, new File(filePath), cacheIndex);
    }

    public static String getTempPath(EncryptIndex index, String filePath, int cacheIndex) {
        if (PathUtils.isNullOrEmpty(filePath)) {
            return null;
        }
        return EncryptIndexFactory.getTempPath(index, new File(filePath), cacheIndex);
    }

    public static EncryptIndex readIndexFromSource(SeekableInput src) {
        return EncryptIndexFactory.readIndexFromSource(src);
    }

    public static EncryptIndex readIndexFromStream(InputStream src) {
        return EncryptIndexFactory.readIndexFromStream(src);
    }

    public static EncryptIndex readIndexFromFile(RandomAccessFile src) {
        return EncryptIndexFactory.readIndexFromFile(src);
    }

    public static EncryptIndex readIndexFromPath(String path, Context context) {
        return EncryptIndexFactory.readIndexFromPath(path, context);
    }

    public static EncryptIndex readIndexFromBytes(byte[] src, int offset){
        return EncryptIndexFactory.readIndexFromBytes(src, offset);
    }

}
