package config;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * What the device's audio decoders can play.
 */
public final class AudioConfig {

    /** True when a decoder for Dolby Digital Plus (audio/eac3) is on the device. */
    public static boolean dolbySupported = hasDecoder("audio/eac3");

    private static boolean hasDecoder(String mime) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    private AudioConfig() {
    }
}
