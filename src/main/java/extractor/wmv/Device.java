package extractor.wmv;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.Vector;

/**
 * The ASF Header Object: the file and stream properties objects it holds. Parsing only peeks, so
 * the caller skips the whole header (size bytes) afterwards. The peek position must be just past
 * the header's GUID and size.
 */
public class Device {
    public final long size;
    public final int level;
    public final Vector<HeaderObject> objects = new Vector<>();

    public Device(long size, int level) {
        this.size = size;
        this.level = level;
    }

    public HeaderObject getObject(int index) {
        return objects.get(index);
    }

    public void parse(ExtractorInput input) throws IOException {
        byte[] counts = new byte[6];
        input.peekFully(counts, 0, 6);
        int objectCount = (counts[0] & 0xFF) | (counts[1] & 0xFF) << 8 | (counts[2] & 0xFF) << 16 | (counts[3] & 0xFF) << 24;
        long parsed = 30;
        for (int i = 0; i < objectCount && parsed + 24 <= size; i++) {
            byte[] head = new byte[24];
            input.peekFully(head, 0, 24);
            ParsableByteArray headBytes = new ParsableByteArray(head);
            byte[] guid = new byte[16];
            headBytes.readBytes(guid, 0, 16);
            long objectSize = headBytes.readLittleEndianLong();
            if (objectSize < 24 || parsed + objectSize > size) {
                break;
            }
            byte[] body = new byte[(int) (objectSize - 24)];
            input.peekFully(body, 0, body.length);
            HeaderObject object;
            if (PlayerConfig.guidEquals(guid, PlayerConfig.FILE_PROPERTIES_OBJECT_GUID)) {
                object = new EncryptHelper();
            } else if (PlayerConfig.guidEquals(guid, PlayerConfig.STREAM_PROPERTIES_OBJECT_GUID)) {
                object = new Mp4Probe();
            } else {
                object = new HeaderObject();
            }
            object.guid = guid;
            object.size = objectSize;
            object.parseBody(new ParsableByteArray(body));
            objects.add(object);
            parsed += objectSize;
        }
    }
}
