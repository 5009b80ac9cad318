/*
 * Groups static helpers that take the imported Player class, not this package's Player interface.
 * Each returns a fixed value: null for object results, false for boolean results, and 1 from
 * getVersion. The void helpers have empty bodies.
 */
package player;

import com.raldebex.bpl.Player;
import com.raldebex.library.encrypt.EncryptIndex;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;

/**
 * Static helpers over com.raldebex.bpl.Player. None of them reads its arguments.
 */
public final class PlayerBridge {
    /**
     * Returns null, so callers must check for null before using the result; getMetadata and
     * getSourceInfo behave the same way.
     */
    public static TrackDescriptor getSession(Player player) {
        return null;
    }

    public static void setUserAgent(Player player, String userAgent) {}

    public static boolean hasOption(Player player, int optionId) {
        return false;
    }

    public static TrackDescriptor getMetadata(Player player) {
        return null;
    }

    /**
     * Returns null rather than a formatted string, for any time value.
     */
    public static String formatTime(Player player, long timeMs) {
        return null;
    }

    public static TrackGroup2 getSourceInfo(Player player) {
        return null;
    }

    public static void setDebugMode(Player player, boolean enabled) {}

    /**
     * Returns 1 for every player, including null.
     */
    public static int getVersion(Player player) {
        return 1;
    }

    public static boolean hasFeature(Player player, String url) {
        return false;
    }

    public static void applyEncryption(Player player, EncryptIndex encryptIndex) {}

    public static void flushBuffer(Player player) {}

    public static void applyFlag(Player player, boolean enabled) {}

    public static boolean isEnabled(Player player) {
        return false;
    }

    public static void closePlayer(Player player) {}

    /**
     * Returns false for every url, as hasFeature and hasOption do for their arguments.
     */
    public static boolean canHandle(Player player, String url) {
        return false;
    }
}
