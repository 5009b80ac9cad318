package app.media.track;

/**
 * Text helpers for the track factories: the codec named by a MIME type and a bitrate for display.
 */
final class EncryptHelper {

    /**
     * The subtype of a "video/..." MIME type ("video/avc" gives "avc"); a value below 1 adds nothing.
     */
    static String getVideoCodecs(String mimeType, int profile) {
        String codec = subtype(mimeType);
        return codec == null || profile < 1 ? codec : codec + "." + profile;
    }

    static String getAudioCodecs(String mimeType, int profile) {
        return getVideoCodecs(mimeType, profile);
    }

    /**
     * Bits per second as kbps text: 128000 gives "128 kbps"; unknown (below 1) gives null.
     */
    static String toDisplayString(int bitrate) {
        return bitrate < 1 ? null : (bitrate / 1000) + " kbps";
    }

    private static String subtype(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int slash = mimeType.indexOf('/');
        return slash < 0 ? mimeType : mimeType.substring(slash + 1);
    }

    private EncryptHelper() {
    }
}
