/*
 * Static player-state helpers that ignore their arguments: each check returns false for any
 * player, and the two event hooks do nothing.
 */
package app.player4;

public final class PlayerStateKt {
    public static void onProgressChanged(PlayerListener player, int progress, int total) {
    }

    public static void onPlayerReset(PlayerListener player) {
    }

    public static boolean isAdPlaying(PlayerListener player) {
        return false;
    }

    public static boolean isBuffering(PlayerListener player) {
        return false;
    }

    public static boolean isLive(PlayerListener player) {
        return false;
    }
}
