/*
 * Sequential big-endian reader over a byte array whose position advances with every read, so tag
 * fields must be read in their stored order. Reads never check limit, so reading past the array
 * end throws; the buildIndex methods catch that.
 */
package app.media4;

import java.nio.charset.Charset;

/**
 * 从 byte[] 中读取数据
 * <pre>
 *     ByteReader byteReader = new ByteReader(bytes);
 *     int val = byteReader.readInt();
 * </pre>
 */
public final class ByteReader {

    public byte[] data;
    public int position;
    /**
     * limit is only consulted by seek, as the highest position it accepts.
     */
    public int limit;

    public ByteReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    /**
     * 读取一个大端序的4字节整数值并返回。
     *
     * @return 读取的4字节整数。
     */
    public int readInt() {
        byte[] data = this.data;
        // Masking with 0xFF stops sign extension; bytes 00 00 01 02 give 258.
        return (data[position++] & 0xFF) << 24
                | (data[position++] & 0xFF) << 16
                | (data[position++] & 0xFF) << 8
                | (data[position++] & 0xFF);
    }

    /**
     * 读取一个大端序的8字节长整数值并返回。
     *
     * @return 读取的8字节长整数。
     */
    public long readLong() {
        byte[] data = this.data;
        return (data[position++] & 0xFFL) << 56
                | (data[position++] & 0xFFL) << 48
                | (data[position++] & 0xFFL) << 40
                | (data[position++] & 0xFFL) << 32
                | (data[position++] & 0xFFL) << 24
                | (data[position++] & 0xFFL) << 16
                | (data[position++] & 0xFFL) << 8
                | (data[position++] & 0xFFL);
    }

    public String readString(int len) {
        return readStringWithCharset(len, Charset.forName("UTF-8"));
    }

    public String readStringWithCharset(int len, Charset charset) {
        // Throws if len runs past the array end; position only moves after the string is built.
        String str = new String(data, position, len, charset);
        position += len;
        return str;
    }

    public void seek(int position) {
        // Out-of-range targets are ignored silently, leaving position unchanged; seeking to
        // exactly limit is allowed.
        if (position < 0 || position > limit) {
            return;
        }
        this.position = position;
    }

    public void skip(int len) {
        int targetPos = this.position + len;
        seek(targetPos);
    }
}
