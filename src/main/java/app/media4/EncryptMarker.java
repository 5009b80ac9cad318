package app.media4;

/**
 * Files saved to the privacy folder carry this suffix (PrivacyDirManager.toAdvPlayerName); callers
 * pass the last 12 characters of a path.
 */
public final class EncryptMarker {

    public static final String SUFFIX = ".advplayer";

    public static boolean isEncryptedFile(String nameTail) {
        return nameTail != null && nameTail.endsWith(SUFFIX);
    }

    private EncryptMarker() {
    }
}
