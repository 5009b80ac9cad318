package extractor.wmv;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The ASF Simple Index Object: for every time interval the packet to start reading from. The
 * input must be just past the object's GUID and size.
 */
public class JsonIndexParser {
    public final long size;
    public final int level;
    /** Seconds between two entries. */
    public double timeInterval;
    public int maxPacketCount;
    public final List<Entry> entries = new ArrayList<>();

    public static class Entry {
        public int packetNumber;
        public int packetCount;
    }

    public JsonIndexParser(long size, int level) {
        this.size = size;
        this.level = level;
    }

    public void parse(ExtractorInput input) throws IOException {
        byte[] body = new byte[(int) Math.max(0, size - 24)];
        input.readFully(body, 0, body.length);
        ParsableByteArray data = new ParsableByteArray(body);
        data.skipBytes(16);
        timeInterval = data.readLittleEndianLong() / 10_000_000d;
        maxPacketCount = data.readLittleEndianInt();
        long count = data.readLittleEndianUnsignedInt();
        for (long i = 0; i < count && data.bytesLeft() >= 6; i++) {
            Entry entry = new Entry();
            entry.packetNumber = data.readLittleEndianInt();
            entry.packetCount = data.readLittleEndianUnsignedShort();
            entries.add(entry);
        }
    }
}
