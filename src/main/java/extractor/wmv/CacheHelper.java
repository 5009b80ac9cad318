package extractor.wmv;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ASF Index Object: blocks of entries, each entry holding one byte offset (from the first data
 * packet) per indexed stream. The input must be just past the object's GUID and size.
 */
public class CacheHelper {
    public final long size;
    public final int level;
    public long entryTimeIntervalMs;
    public int specifierCount;
    public final List<Block> blocks = new ArrayList<>();

    public static class Block {
        public long[] positions;
        /** entries[i][k]: offset of entry i for the k-th indexed stream. */
        public long[][] entries;
    }

    public CacheHelper(long size, int level) {
        this.size = size;
        this.level = level;
    }

    public void parse(ExtractorInput input) throws IOException {
        byte[] body = new byte[(int) Math.max(0, size - 24)];
        input.readFully(body, 0, body.length);
        ParsableByteArray data = new ParsableByteArray(body);
        entryTimeIntervalMs = data.readLittleEndianUnsignedInt();
        specifierCount = data.readLittleEndianUnsignedShort();
        long blockCount = data.readLittleEndianUnsignedInt();
        data.skipBytes(specifierCount * 4);
        for (long b = 0; b < blockCount && data.bytesLeft() >= 4; b++) {
            Block block = new Block();
            int entryCount = (int) data.readLittleEndianUnsignedInt();
            block.positions = new long[specifierCount];
            for (int k = 0; k < specifierCount; k++) {
                block.positions[k] = data.readLittleEndianLong();
            }
            int count = Math.min(entryCount, data.bytesLeft() / Math.max(1, 4 * specifierCount));
            block.entries = new long[count][specifierCount];
            for (int i = 0; i < count; i++) {
                for (int k = 0; k < specifierCount; k++) {
                    block.entries[i][k] = data.readLittleEndianUnsignedInt();
                }
            }
            blocks.add(block);
        }
    }
}
