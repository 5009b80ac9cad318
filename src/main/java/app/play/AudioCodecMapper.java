package app.play;

/**
 * The names users know the Dolby audio formats by, for the notice that one cannot be played.
 */
public final class AudioCodecMapper {

    public static String getDisplayName(String mime) {
        if ("audio/eac3".equals(mime)) {
            return "Dolby Digital Plus";
        } else if ("audio/eac3-joc".equals(mime)) {
            return "Dolby Atmos";
        } else if ("audio/true-hd".equals(mime)) {
            return "Dolby TrueHD";
        } else if ("audio/ac3".equals(mime)) {
            return "Dolby Digital";
        }
        return mime;
    }

    private AudioCodecMapper() {
    }
}
