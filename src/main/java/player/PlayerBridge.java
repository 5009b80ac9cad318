package player;

import com.raldebex.bpl.PlayerCore;
import com.raldebex.library.encrypt.EncryptIndex;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;

/**
 * Static helpers over PlayerCore. None of them reads its arguments.
 */
public final class PlayerBridge {
    /**
     * Returns null for any player, so callers must null-check before use.
     */
    public static TrackDescriptor getSession(PlayerCore player) {
        return null;
    }

    public static void setUserAgent(PlayerCore player, String userAgent) {}

    public static boolean hasOption(PlayerCore player, int optionId) {
        return false;
    }

    public static TrackDescriptor getMetadata(PlayerCore player) {
        return null;
    }

    public static String formatTime(PlayerCore player, long timeMs) {
        return null;
    }

    public static TrackGroup2 getSourceInfo(PlayerCore player) {
        return null;
    }

    public static void setDebugMode(PlayerCore player, boolean enabled) {}

    /**
     * Always returns 1.
     */
    public static int getVersion(PlayerCore player) {
        return 1;
    }

    public static boolean hasFeature(PlayerCore player, String url) {
        return false;
    }

    public static void applyEncryption(PlayerCore player, EncryptIndex encryptIndex) {}

    public static void flushBuffer(PlayerCore player) {}

    public static void applyFlag(PlayerCore player, boolean enabled) {}

    /**
     * isEnabled, hasOption, hasFeature and canHandle always return false.
     */
    public static boolean isEnabled(PlayerCore player) {
        return false;
    }

    public static void closePlayer(PlayerCore player) {}

    public static boolean canHandle(PlayerCore player, String url) {
        return false;
    }
}
