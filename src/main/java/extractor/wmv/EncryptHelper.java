package extractor.wmv;

import com.google.android.exoplayer2.util.ParsableByteArray;

/** The ASF File Properties Object: play length, preroll and the fixed data packet size. */
public class EncryptHelper extends HeaderObject {
    public long fileSize;
    public long packetCount;
    /** Play length in microseconds (the file holds it in 100-ns units). */
    public long playDuration;
    /** Milliseconds to subtract from every presentation time. */
    public long preroll;
    public int packetSize;
    public int maxBitrate;

    @Override
    public String getName() {
        return "File Properties";
    }

    @Override
    public void parseBody(ParsableByteArray body) {
        body.skipBytes(16);
        fileSize = body.readLittleEndianLong();
        body.skipBytes(8);
        packetCount = body.readLittleEndianLong();
        playDuration = body.readLittleEndianLong() / 10;
        body.skipBytes(8);
        preroll = body.readLittleEndianLong();
        body.skipBytes(4);
        packetSize = body.readLittleEndianInt();
        body.skipBytes(4);
        maxBitrate = body.readLittleEndianInt();
    }
}
