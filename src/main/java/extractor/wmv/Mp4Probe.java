package extractor.wmv;

import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * The ASF Stream Properties Object of one audio or video stream: its number and the codec data
 * the track senders turn into a format.
 */
public class Mp4Probe extends HeaderObject {
    public String streamType = "";
    public int streamNumber;
    public VideoInfo videoInfo;
    public AudioInfo audioInfo;

    /** BITMAPINFOHEADER of a video stream. */
    public static class VideoInfo {
        public byte[] fourCc = new byte[4];
        public int width;
        public int height;
        public byte[] codecData;
    }

    /** WAVEFORMATEX of an audio stream. */
    public static class AudioInfo {
        public int formatTag;
        public int channels;
        public int sampleRate;
        public int avgBytesPerSec;
        public int blockAlign;
        public int bitsPerSample;
        public byte[] codecData;
    }

    @Override
    public String getName() {
        return "Stream Properties";
    }

    @Override
    public void parseBody(ParsableByteArray body) {
        byte[] type = new byte[16];
        body.readBytes(type, 0, 16);
        body.skipBytes(16 + 8);
        int typeDataLength = body.readLittleEndianInt();
        body.skipBytes(4);
        streamNumber = body.readLittleEndianUnsignedShort() & 0x7F;
        body.skipBytes(4);
        int start = body.getPosition();
        if (PlayerConfig.guidEquals(type, PlayerConfig.VIDEO_MEDIA_GUID)) {
            streamType = "Video";
            videoInfo = new VideoInfo();
            body.skipBytes(4 + 4 + 1);
            int formatDataSize = body.readLittleEndianUnsignedShort();
            body.skipBytes(4);
            videoInfo.width = body.readLittleEndianInt();
            videoInfo.height = Math.abs(body.readLittleEndianInt());
            body.skipBytes(2 + 2);
            body.readBytes(videoInfo.fourCc, 0, 4);
            body.skipBytes(4 * 5);
            int extra = formatDataSize - 40;
            if (extra > 0 && body.bytesLeft() >= extra) {
                videoInfo.codecData = new byte[extra];
                body.readBytes(videoInfo.codecData, 0, extra);
            }
        } else if (PlayerConfig.guidEquals(type, PlayerConfig.AUDIO_MEDIA_GUID)) {
            streamType = "Audio";
            audioInfo = new AudioInfo();
            audioInfo.formatTag = body.readLittleEndianUnsignedShort();
            audioInfo.channels = body.readLittleEndianUnsignedShort();
            audioInfo.sampleRate = body.readLittleEndianInt();
            audioInfo.avgBytesPerSec = body.readLittleEndianInt();
            audioInfo.blockAlign = body.readLittleEndianUnsignedShort();
            audioInfo.bitsPerSample = body.readLittleEndianUnsignedShort();
            if (typeDataLength > 16) {
                int extra = body.readLittleEndianUnsignedShort();
                if (extra > 0 && body.bytesLeft() >= extra) {
                    audioInfo.codecData = new byte[extra];
                    body.readBytes(audioInfo.codecData, 0, extra);
                }
            }
        }
        body.setPosition(Math.min(body.limit(), start + typeDataLength));
    }
}
