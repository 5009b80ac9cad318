/*
 * Builds an EncryptIndex by handing a 272-byte block from the end of the MP4 ftyp box, or a block
 * supplied at construction, to EngineTool.pauseJni together with an empty index. Seekable sources
 * are read through readFtypBlock and readAt; for a stream the constructor data is used and the
 * stream itself is not read.
 */
package app.media4;

import com.euler.engine.EngineTool;
import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 通过 JNI 解析索引
 */
public class NativeTagStrategy extends TagStrategyBase implements TagStrategy {

    /**
     * Block used for stream input; TagStrategySelector passes null for seekable input, where the
     * block is read from the file instead.
     */
    public final byte[] data;

    public NativeTagStrategy(byte[] data) {
        this.data = data;
    }

    @Override
    public EncryptIndex parseFromAccess(SeekableSource fis) throws Exception {
        try {
            return parseNative(fis);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public EncryptIndex parseFromStream(InputStream stream) throws Exception {
        try {
            return parseNative(stream);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public final byte[] readFtypBlock(Object input) throws IOException {
        // The first 8 bytes are the box size and type; nothing more is read unless the type is
        // ftyp.
        byte[] header = new byte[8];
        if (!readAt(input, header, 0, 8)) {
            return null;
        }
        int ftypSize = ByteUtils.readBigEndianInt(header);
        String ftyp   = ByteUtils.toUtf8String(header, 4, 4);
        if (!"ftyp".equals(ftyp)) {
            return null;
        }
        byte[] block = new byte[272];
        // Reads the last 272 bytes of the ftyp box; for a 400-byte box that starts at offset 128.
        if (!readAt(input, block, ftypSize - block.length, block.length)) {
            return null;
        }
        return block;
    }

    public final EncryptIndex parseNative(Object input) throws IOException {
        if (input == null) {
            return null;
        }
        byte[] data;
        if (input instanceof InputStream) {
            data = this.data;
        } else {
            data = readFtypBlock(input);
        }
        if (data == null) {
            return null;
        }

        EncryptIndex index = new EncryptIndex();
        EngineTool.pauseJni(data, index);
        return index;
    }

    /**
     * Moves to the absolute offset and reads once; true only means the source type was supported,
     * not that len bytes arrived, and other types give false.
     */
    public final boolean readAt(Object src, byte[] buf, int offset, int len) throws IOException {
        if (src instanceof RandomAccessFile) {
            RandomAccessFile f = (RandomAccessFile) src;
            f.seek(offset);
            f.read(buf, 0, len);
        } else if (src instanceof FileInputStream) {
            FileInputStream f = (FileInputStream) src;
            f.getChannel().position(offset);
            f.read(buf, 0, len);
        } else if (src instanceof SeekableSource) {
            SeekableSource f = (SeekableSource) src;
            f.seek(offset);
            f.read(buf, 0, len);
        } else {
            return false;
        }
        return true;
    }
}
