/*
 * Parses a version-3 tag block, held from construction, into an EncryptIndex after undoing a
 * further encoding in place: XOR with the repeating key and byte reversal over the middle of the
 * block. Both parse entry points ignore their source argument and wrap failures in IOException.
 * TagVersionParser creates it for version 3.
 */
package app.media4;

import app.util.Logger2;
import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableSource;

import app.util4.ByteArrayReverser;
import java.io.IOException;
import java.io.InputStream;

/**
 * 版本3解析
 */
public class V3TagStrategy extends TagStrategyBase implements TagStrategy {

    public static final String TAG = "m";

    /**
     * Changed in place by buildIndex, so a second parse works on already decoded bytes.
     */
    public final byte[] data;

    public V3TagStrategy(byte[] data) {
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

    public final EncryptIndex buildIndex(byte[] data) {
        if (data == null) {
            return null;
        }

        //解密和逆序
        XorCipher.decodeRepeatingKey(data, 4, data.length - 4 - 4);
        // Reversal runs after XOR, so the key lines up with the bytes as stored, not as they are
        // read.
        ByteArrayReverser.reverse(data, 4, data.length - 4 - 4);

        EncryptIndex encryptIndex = new EncryptIndex();

        // Layout after decoding: version at 0, five ints from 4 to 23, encrypted video length at
        // 24, a long at 28, two ints at 36 and 40, the metadata length at 44 and the string from
        // 48.
        ByteReader byteReader = new ByteReader(data);
        try {
            //解析数据
            encryptIndex.setEncryptVersion(byteReader.readInt()); // 加密版本号
            encryptIndex.setVideoDuration(byteReader.readInt()); // 视频时长
            encryptIndex.setAudioDuration(byteReader.readInt()); // 音频时长
            encryptIndex.setVideoWidth(byteReader.readInt()); // 视频宽
            encryptIndex.setVideoHeight(byteReader.readInt()); // 视频高
            encryptIndex.setVideoDegree(byteReader.readInt()); // 视频角度
            encryptIndex.setEncryptVideoLen(byteReader.readInt()); // 视频加密长度
            encryptIndex.setVideoLen(byteReader.readLong()); // 视频加密长度长度
            encryptIndex.setAudioAddLen(byteReader.readInt()); // 音频加密长度
            encryptIndex.setThumbnailAddLen(byteReader.readInt()); // 缩略图加密长度
            int metaDataLen = byteReader.readInt(); // 原视频原数据长度
            // A zero or negative length leaves the metadata fields unset.
            if (metaDataLen > 0) {
                String metaData = byteReader.readString(metaDataLen);
                Logger2.i(TAG, "metadata=" + metaData);
                encryptIndex.setMetaData(metaData);
                
                String[] metas = metaData.split(";");
                for (String meta : metas) {
                    // Only entries that split into exactly two parts on ':' are used; a later ev
                    // entry replaces the version read at offset 0.
                    String[] value = meta.split(":");
                    if (value.length == 2) {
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
            // The index is returned with whatever fields were set before the failure.
            Logger2.w(TAG, "error=" + e.toString());
            return encryptIndex;
        }

        return encryptIndex;
    }

}
