/*
 * Parses a trailing tag whose 4-byte length sits just before the file's final 12 bytes; its data
 * block also ends there, so the block includes its own length field. parseFromAccess reads the
 * block from the file end, and parseFromStream cuts it from the tail bytes given at construction.
 * buildIndex then decodes a header with no version field and no gap, followed by key:value
 * metadata.
 */
package app.media4;

import app.util.Logger2;
import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableSource;

import java.io.InputStream;

/**
 * 底部TAG解析
 */
public class TailTagStrategy extends TagStrategyBase implements TagStrategy {

    public final String tag = TailTagStrategy.class.getSimpleName();
    public byte[] data;

    public TailTagStrategy() {

    }

    public TailTagStrategy(byte[] data) {
        this.data = data;
    }

    @Override
    public EncryptIndex parseFromAccess(SeekableSource fis) throws Exception {
        //取文件长度
        long fileLen = fis.length();

        //取数据长度
        int mDataLen;
        byte[] lenBuf = new byte[4];
        // The length sits at fileLen - 16, directly before the 12 bytes that end the file.
        long skipLen = fileLen - 12 - 4;
        fis.seek(skipLen);
        fis.read(lenBuf);
        mDataLen = bytesToInt(lenBuf);

        // Rejects a negative length or one longer than the file minus its 12-byte ending.
        if (mDataLen < 0 || fileLen < (long) mDataLen + 12) {
            return null;
        }

        //取数据块
        byte[] data = new byte[mDataLen];
        // With fileLen 10000 and mDataLen 200 the block spans 9788 to 9987.
        skipLen = fileLen - mDataLen - 12;
        fis.seek(skipLen);
        int hasRead = 0;
        // Fills the block in a loop, since one read may be short; at end of file the rest stays
        // zero.
        while (hasRead != data.length) {
            int len = fis.read(data, hasRead, data.length - hasRead);
            if (len < 0) {
                break;
            }
            hasRead += len;
        }

        return buildIndex(data);
    }

    @Override
    public EncryptIndex parseFromStream(InputStream stream) {
        // Stream input needs at least 512 tail bytes.
        if (data == null || data.length < 512) {
            return null;
        }
        //取数据长度
        int lenOffset = data.length - 4;
        int mDataLen = ByteUtils.readInt(ByteUtils.copyRange(data, lenOffset, 4));
        Logger2.d(tag, "mDataLen=" + mDataLen);

        // The block ends at the end of data; with 512 bytes and mDataLen 100, offset is 412.
        int offset = lenOffset - (mDataLen - 4);
        if (mDataLen < 0 || offset < 0) {
            Logger2.w(tag, "over size=" + mDataLen + "--offset=" + offset);
            return null;
        }

        byte[] mMp4Data = ByteUtils.copyRange(data, offset, mDataLen);

        return buildIndex(mMp4Data);

    }

    /**
     * Null gives null; any exception inside the parse is logged and the partly filled index
     * returned.
     */
    public final EncryptIndex buildIndex(byte[] data) {
        if (data == null) {
            return null;
        }

        EncryptIndex encryptIndex = new EncryptIndex();

        // Layout: encrypted video length at 0, a long at 4, seven ints from 12 to 39, the metadata
        // length at 40 and the string from 44.
        ByteReader byteReader = new ByteReader(data);
        try {
            //解析数据
            encryptIndex.setEncryptVideoLen(byteReader.readInt()); // 512隐藏视频长度
            encryptIndex.setVideoLen(byteReader.readLong()); // 视频加密部分长度
            encryptIndex.setAudioAddLen(byteReader.readInt()); // 音频加密长度
            encryptIndex.setThumbnailAddLen(byteReader.readInt()); // 缩略图加密长度
            encryptIndex.setVideoDuration(byteReader.readInt()); // 视频长度
            encryptIndex.setAudioDuration(byteReader.readInt()); // 音频长度
            encryptIndex.setVideoWidth(byteReader.readInt()); // 视频宽度
            encryptIndex.setVideoHeight(byteReader.readInt()); // 视频高度
            encryptIndex.setVideoDegree(byteReader.readInt()); // 原视频旋转角度
            int metaDataLen = byteReader.readInt(); // 原视频原数据长度
            if (metaDataLen > 0) {
                String metaData = byteReader.readString(metaDataLen);
                Logger2.i(this.tag, "metadata=" + metaData);
                encryptIndex.setMetaData(metaData);
            
                // An entry split on ';' and then ':' counts only with exactly two parts; unknown
                // keys are skipped.
                String[] metas = metaData.split(";");
                for (String meta : metas) {
                    String[] value = meta.split(":");
                    if (value.length == 2) {
                        // Accepts the long key videoMimeType as well as vmt.
                        if ("videoMimeType".equals(value[0]) || "vmt".equals(value[0])) {
                            encryptIndex.setVideoMimeType(value[1]);
                        } else if ("ev".equals(value[0])) {
                            //加密版本
                            encryptIndex.setEncryptVersion(parseIntOrDefault(value[1], 0));
                        } else if ("av".equals(value[0])) {
                            //app版本
                            encryptIndex.setAppVersion(value[1]);
                        } else if ("ac".equals(value[0])) {
                            //app渠道
                            encryptIndex.setAppChannel(value[1]);
                        } else if ("an".equals(value[0])) {
                            //app名字版本
                            encryptIndex.setAppName(value[1]);
                        } else if ("vs".equals(value[0])) {
                            //加密源
                            encryptIndex.setVideoSource(value[1]);
                        } else if ("vi".equals(value[0])) {
                            //加密文件id
                            encryptIndex.setVideoId(value[1]);
                        } else if ("et".equals(value[0])) {
                            //加密时间
                            encryptIndex.setEncryptTime(value[1]);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger2.w(this.tag, "error=" + e.toString());
            return encryptIndex;
        }

        return encryptIndex;
    }

}
