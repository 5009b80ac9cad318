/*
 * Decompresses byte arrays with GZIPInputStream, copying 256-byte chunks into a
 * ByteArrayOutputStream. gunzip first checks the two magic bytes and returns non-gzip input
 * unchanged. gunzipToString always tries to decompress and then decodes the result with the given
 * charset. Both return null for null or empty input and on failure.
 */
package app.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    public static byte[] gunzip(byte[] data) {
        // 数据可能是压缩的也可能是非压缩的
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = null;
        GZIPInputStream gunzip = null;
        ByteArrayInputStream byteIn = null;
        try {
            out = new ByteArrayOutputStream();
            byteIn = new ByteArrayInputStream(data);
            // 如果data不是gzip压缩过的数据，直接返回原始数据
            int ret = data.length < 2 ? 0 : (data[0] & 0xff) | (data[1] & 0xff) << 8;
            if (ret == GZIPInputStream.GZIP_MAGIC) {
                gunzip = new GZIPInputStream(byteIn);
            } else {
                return data;
            }
            byte[] buf = new byte[256];
            int nbuf = 0;
            while ((nbuf = gunzip.read(buf)) >= 0) {
                out.write(buf, 0, nbuf);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(gunzip);
            IoUtils.closeQuietly(byteIn);
        }
    }

    public static String gunzipToString(byte[] data, String encoding) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(byteIn);
            byte[] buf = new byte[256];
            int nbuf = 0;
            while ((nbuf = gunzip.read(buf)) >= 0) {
                out.write(buf, 0, nbuf);
            }
            gunzip.close();
            // An unsupported charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also yields null.
            return out.toString(encoding);
        } catch (IOException e) {
            IoUtils.closeQuietly(gunzip);
            IoUtils.closeQuietly(byteIn);
            IoUtils.closeQuietly(out);
            return null;
        }
    }
}
