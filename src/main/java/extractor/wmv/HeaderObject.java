package extractor.wmv;

import com.google.android.exoplayer2.util.ParsableByteArray;

/** One object of an ASF header: its GUID, size and, for the kinds the extractor reads, its fields. */
public class HeaderObject {
    public byte[] guid;
    public long size;

    public String getName() {
        return "Unknown";
    }

    /** Reads the object's body (everything after GUID and size). */
    public void parseBody(ParsableByteArray body) {
    }
}
