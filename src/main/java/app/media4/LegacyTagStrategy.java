/*
 * Parses a fixed-layout tag block, given at construction, into an EncryptIndex: binary header
 * fields, a 32-byte gap, then a length-prefixed UTF-8 metadata string of key:value pairs. Both
 * parse entry points ignore their source argument, parse the stored block and wrap failures in
 * IOException. TagVersionParser creates it for version 2.
 */
package app.media4;

import app.util.Logger2;
import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableSource;

import java.io.IOException;
import java.io.InputStream;

public class LegacyTagStrategy extends TagStrategyBase implements TagStrategy {
    public static final String TAG = "l";

    /**
     * Tag block this strategy parses; buildIndex reads it from offset 0.
     */
    public byte[] data;

    public LegacyTagStrategy(byte[] data) {
        this.data = data;
    }

    @Override
    public EncryptIndex parseFromAccess(SeekableSource fis) throws Exception {
        try {
            return buildIndex(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public EncryptIndex parseFromStream(InputStream stream) throws Exception {
        try {
            return buildIndex(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * A null block gives null; otherwise any exception inside the parse is logged and the index is
     * returned with whatever fields were set before it.
     */
    public final EncryptIndex buildIndex(byte[] data) {
        if (data == null) {
            return null;
        }

        EncryptIndex encryptIndex = new EncryptIndex();

        ByteReader byteReader = new ByteReader(data);
        // Layout: version at 0, encrypted video length at 4, a long at 8, seven ints from 16 to
        // 43, a 32-byte gap, the metadata length at 76 and the string from 80.
        try {
            //解析数据
            encryptIndex.setEncryptVersion(byteReader.readInt()); // 加密版本号
            encryptIndex.setEncryptVideoLen(byteReader.readInt()); // 512隐藏视频长度
            encryptIndex.setVideoLen(byteReader.readLong()); // 视频加密部分长度
            encryptIndex.setAudioAddLen(byteReader.readInt()); // 音频加密长度
            encryptIndex.setThumbnailAddLen(byteReader.readInt()); // 缩略图加密长度
            encryptIndex.setVideoDuration(byteReader.readInt()); // 视频长度
            encryptIndex.setAudioDuration(byteReader.readInt()); // 音频长度
            encryptIndex.setVideoWidth(byteReader.readInt()); // 视频宽度
            encryptIndex.setVideoHeight(byteReader.readInt()); // 视频高度
            encryptIndex.setVideoDegree(byteReader.readInt()); // 原视频旋转角度
            byteReader.skip(32); // 跳过32字节
            int metaDataLen = byteReader.readInt(); // 原视频原数据长度
            // A zero or negative length leaves the metadata and the fields derived from it unset.
            if (metaDataLen > 0) {
                String metaData = byteReader.readString(metaDataLen);
                Logger2.i(TAG, "metadata=" + metaData);
                encryptIndex.setMetaData(metaData);
                
                // Entries are split on ';' and then ':'; an entry without exactly one colon is
                // ignored, and unknown keys are skipped.
                String[] metas = metaData.split(";");
                for (String meta : metas) {
                    String[] value = meta.split(":");
                    if (value.length == 2) {
                        // A later ev entry replaces the version read at offset 0.
                        if ("vmt".equals(value[0])) {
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
            Logger2.w(TAG, "error=" + e.toString());
            return encryptIndex;
        }

        return encryptIndex;
    }

}
