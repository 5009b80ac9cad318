/*
 * Works out which tag layout a media file carries and returns the matching TagResult, or null. It
 * first looks for a marker in the last 12 bytes of the leading ftyp box and, when found, lets
 * TagStrategySelector choose, keeping only a NativeTagStrategy. Otherwise it reads the file's last
 * 12 bytes and passes control to TagVersionParser or TailStrategyFactory, depending on which
 * marker matches.
 */
package app.media4;

import app.util.Logger2;
import app.strings.StringDecoder;
import app.util4.TagResult;
import com.raldebex.library.encrypt.SeekableSource;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class TagDetector {
    public static final String TAG = "j";
    public SeekableSource accessSource;
    public InputStream stream;

    public TagDetector(SeekableSource access) {
        this.accessSource = access;
    }

    public TagDetector(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Seekable input takes precedence when set; a detector with neither source returns null.
     */
    public TagResult detect() throws Exception {
        if (accessSource != null) {
            return detectFromAccess(accessSource);
        } else if (stream != null) {
            return detectFromStream(stream);
        }
        return null;
    }

    public final TagResult detectFromAccess(SeekableSource access) throws Exception {
        long totalSize = access.length();
        if (totalSize < 16) {
            return null;
        }

        // Both reads take the box size and type from wherever the source stands, so it must be
        // positioned at the start of the file.
        byte[] header = new byte[4];
        access.read(header);
        int boxSize = ByteUtils.readBigEndianInt(header);

        access.read(header);
        int fourcc = ByteUtils.readBigEndianInt(header);
        if (fourcc != 1718909296) { // "ftyp"
            return null;
        }

        String brand = null;
        // remaining is the offset of the 12 bytes ending the ftyp box; with boxSize 300 it is 288.
        // It must exceed 8 so the marker lies past the box header.
        int remaining = boxSize - 12;
        if (remaining > 8) {
            byte[] data = new byte[12];
            access.seek(remaining);
            access.read(data);
            brand = ByteUtils.toUtf8String(data);
        }

        if ("we31to41get0".equals(brand)) {
            // Any other selector result is discarded and the tail check below runs instead.
            TagResult result = new TagStrategySelector().createFromAccess(access, boxSize);
            if (result instanceof NativeTagStrategy) {
                return result;
            }
        }

        // The tail marker occupies the final 12 bytes of the file.
        access.seek(totalSize - 12);
        byte[] brandBuffer = new byte[12];
        access.read(brandBuffer);
        String flagA = ByteUtils.toUtf8String(brandBuffer);

        if ("56d3fbd2a209".equals(flagA)) {
            return new TagVersionParser().parseFromAccess(access);
        } else if (StringDecoder.decode("OFNP!FODSZQU").equals(flagA)) {
            return new TailStrategyFactory().createFromAccess(access);
        }

        return null;
    }

    public final TagResult detectFromStream(InputStream stream) throws Exception {
        long totalLength = 0;
        if (stream instanceof FileInputStream) {
            FileChannel channel = ((FileInputStream) stream).getChannel();
            if (channel != null) {
                totalLength = channel.size();
            }
            // The file must exceed 524 bytes, a 512-byte tail block plus its 12-byte marker.
            if (totalLength <= 272 + 252) {
                return null;
            }

            byte[] ftypSizeBuf = new byte[8];
            stream.read(ftypSizeBuf);
            int ftypSize = ByteUtils.readBigEndianInt(ftypSizeBuf);
            // skipSize is the gap between the 8 bytes already read and the last 272 bytes of the
            // ftyp box; for ftypSize 400 it is 120, leaving the stream at 128.
            long skipSize = ftypSize - 272 - 8;

            String ftyp = ByteUtils.toUtf8String(ftypSizeBuf, 4, 4);
            int ftypHeaderSize = 8;
            if ("ftyp".equals(ftyp) && skipSize > 0) {
                ftypHeaderSize = ftypSize;
                long skipped = stream.skip(skipSize);
                if (skipped != skipSize) {
                    return null;
                }

                byte[] deviceData = new byte[272];
                int hasRead = 0;
                // Loops because one read may return fewer bytes; end of stream stops it early.
                while (hasRead != deviceData.length) {
                    int len = stream.read(deviceData, hasRead, deviceData.length - hasRead);
                    if (len < 0) {
                        break;
                    }
                    hasRead += len;
                }

                byte[] tagFlag = new byte[12];
                System.arraycopy(deviceData, deviceData.length - 12, tagFlag, 0, 12);
                String tagFlagHex = ByteUtils.toUtf8String(tagFlag);

                // The 260 bytes before the marker go to the selector, which takes the version from
                // their last byte.
                byte[] deviceInfo = new byte[deviceData.length - 12];
                System.arraycopy(deviceData, 0, deviceInfo, 0, deviceInfo.length);

                if ("we31to41get0".equals(tagFlagHex)) {
                    TagStrategy strategy = new TagStrategySelector().createFromStream(stream, deviceInfo);
                    if (strategy instanceof NativeTagStrategy) {
                        return strategy;
                    }
                }
            }

            int tailSize = 512;
            // Moves to 524 bytes before the end: the stream stands at ftypHeaderSize, so with
            // length 10000 and ftypHeaderSize 400 it skips 9076 and then reads bytes 9476 to 9999.
            long skipPos = totalLength - ((long) ftypHeaderSize + 12) - tailSize;
            long skipped = stream.skip(skipPos);
            if (skipped != skipPos) {
                Logger2.w(TAG, "skipLen=" + skipPos + "--hasSkip=" + skipped);
                return null;
            }
        }

        // Streams other than FileInputStream skip the ftyp check and read the next 524 bytes from
        // wherever they stand.
        int tailSize = 512;
        byte[] tailData = new byte[tailSize + 12];
        int hasRead = 0;
        while (hasRead != tailData.length) {
            int len = stream.read(tailData, hasRead, tailData.length - hasRead);
            if (len < 0) {
                break;
            }
            hasRead += len;
        }

        if (hasRead != tailData.length) {
            Logger2.w(TAG, "tailData.length=" + tailData.length + "--hasRead=" + hasRead);
            return null;
        }

        byte[] flagBytes = new byte[12];
        System.arraycopy(tailData, tailData.length - 12, flagBytes, 0, 12);
        String flag = ByteUtils.toUtf8String(flagBytes);

        // The 512 bytes before the marker are passed on as the tail block.
        byte[] mp4Data = new byte[tailData.length - 12];
        System.arraycopy(tailData, 0, mp4Data, 0, mp4Data.length);

        if (StringDecoder.decode("OFNP!FODSZQU").equals(flag)) {
            return new TailStrategyFactory().createFromStream(stream, mp4Data);
        } else if ("56d3fbd2a209".equals(flag)) {
            return new TagVersionParser().parseFromStream(stream, mp4Data);
        }

        return null;
    }
}
