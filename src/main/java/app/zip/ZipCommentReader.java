/*
 * Reads the archive comment of a zip file. On API 19 and above it uses java.util.zip.ZipFile;
 * below that it reads the last bytes of the file, finds the end-of-central-directory record and
 * decodes the comment that follows it. On the ZipFile path a failure gives an empty string; on the
 * byte-scan path a failure or a missing record gives null.
 */
package app.zip;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

import app.log.PLog;

public class ZipCommentReader {

    /**
     * Reads at most the final 8192 bytes of the file. Any exception is printed and the method
     * returns null, as it also does when the read returns no bytes.
     */
    public static String readCommentFromFile(String path) {
        String comment = null;
        try {
            File file = new File(path);
            int length = (int) file.length();
            FileInputStream fileInputStream = new FileInputStream(file);
            // only the tail of the file is searched for the end-of-central-directory record
            byte[] buffer = new byte[Math.min(length, 8192)];
            // Skipping length minus the buffer size lines the read up with the tail. For a
            // 20,000-byte file, 11,808 bytes are skipped.
            fileInputStream.skip((long) (length - buffer.length));
            int readResult = fileInputStream.read(buffer);
            if (readResult > 0) {
                comment = findCommentInBuffer(buffer, readResult);
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * Scans backward from the last position where the 22-byte fixed part of the record could still
     * fit, so the match nearest the end of the file wins.
     */
    public static String findCommentInBuffer(byte[] buffer, int readResult) {
        // end-of-central-directory signature "PK\5\6"
        byte[] aSignature = {80, 75, 5, 6};
        int length = Math.min(buffer.length, readResult);
        boolean isMe;
        for (int i = (length - 22); i >= 0; i--) {
            isMe = true;
            for (int j = 0; j < aSignature.length; j++) {
                if (buffer[i + j] != aSignature[j]) {
                    isMe = false;
                }
            }
            if (isMe) {

                int position = i + 22;

                // the comment length is stored little-endian at offset 20 of the record
                int len = (buffer[i + 20] & 0xFF) + 256 * (buffer[i + 21] & 0xFF);

                // The number of bytes that actually follow the record in the buffer. Decoding the
                // smaller of this and the stored length keeps the read inside the buffer; for
                // example, a 500-byte buffer with the record at 450 leaves 28 bytes.
                int calculatedCommentLen = length - i - 22;

                PLog.debug("ZipCommentReader", "ZIP comment found at buffer position " + position + " with len=" + len + ", good!");

                if (len != calculatedCommentLen) {
                    PLog.debug("ChannelParser", "WARNING! ZIP comment size mismatch: directory says len is " + len + ", but file ends after " + calculatedCommentLen + " bytes!");
                }

                // Decoded with the platform default charset.
                return new String(buffer, position, Math.min(len, calculatedCommentLen));
            }
        }
        PLog.info("ZipCommentReader", "ERROR! ZIP comment NOT found!");
        return null;
    }

    /**
     * The ZipFile is closed after success, after an Exception and after any other Throwable, which
     * is rethrown once the file is closed.
     */
    public static String getZipComment(String filePath) {

        String comment;

        if (Build.VERSION.SDK_INT >= 19) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(new File(filePath));
                comment = zipFile.getComment();
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                comment = "";
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
                throw throwable;
            }
        } else {
            comment = readCommentFromFile(filePath);
        }
        PLog.verbose("ZipCommentReader", "comment = " + comment);

        return comment;
    }
}
