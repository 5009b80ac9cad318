/*
 * Static command helpers, each taking a view-side Player; every body is either empty or returns a
 * constant, and none of them calls the player. isPrepared, isReady, isSeekable, isPlaying and
 * isStalled all return true, and getBufferingCount returns 0. Code that branches on these helpers
 * therefore always takes the same path.
 */
package player;

import com.raldebex.library.encrypt.EncryptIndex;

import java.util.List;

import subtitle.SubtitleInfo;

/**
 * Has only static methods and no fields, so it keeps no state between calls.
 */
public final class PlayerCommands {
    public static void setProgressAt(Player player, int position, long duration) {}

    public static void setPlaybackState(Player player, int state) {}

    public static void setWindowSize(Player player, int width, int height) {}

    public static void setEncryptIndex(Player player, EncryptIndex index) {}

    /**
     * Returns true even for a null player, because the argument is never read.
     */
    public static boolean isPrepared(Player player) {
        return true;
    }

    public static boolean isReady(Player player) {
        return true;
    }

    public static void setAudioTrack(Player player, String source) {}

    public static void setAgent(Player player, String label) {}

    /**
     * Takes the same five statistics as Player.setFullStats but does not pass them on.
     */
    public static void reportStats(Player player, long bufferTime, long selectTime, long totalTime, long firstPlayTime, int progress) {}

    /**
     * Has the same parameters as Player.setLiveFlag, yet leaves the player untouched.
     */
    public static void setLiveFlag(Player player, boolean visible, String label) {}

    public static void pausePlayback(Player player) {}

    public static void reloadSource(Player player) {}

    public static void setCodec(Player player, String codec) {}

    public static void setErrorInfo(Player player, int messageRes, String tag) {}

    public static void setHeader(Player player, String header) {}

    public static void setTitle(Player player, String title) {}

    public static void setMuted(Player player, boolean muted) {}

    /**
     * Mirrors Player.setLoopState in shape; the loop flag and repeat count are dropped.
     */
    public static void setRepeatMode(Player player, boolean loopEnabled, int repeatCount) {}

    public static void setSpeed(Player player, int speed) {}

    public static void setBufferDuration(Player player, long length) {}

    /**
     * Differs from Player.setVolumeLevel only in name, and does not call it.
     */
    public static void setVolume(Player player, int volume) {}

    public static void startPlayback(Player player) {}

    public static void setRange(Player player, long startMs, long endMs) {}

    public static void clearError(Player player) {}

    public static void setStartTime(Player player, long startTimeMs) {}

    public static void release(Player player) {}

    public static void prepare(Player player) {}

    public static boolean isSeekable(Player player) {
        return true;
    }

    public static void setBuffering(Player player, boolean visible) {}

    /**
     * Takes a raw List, so any element type compiles here.
     */
    public static void setTracks(Player player, List tracks) {}

    public static void resetPlayer(Player player) {}

    public static void setSubtitleUrl(Player player, String path) {}

    /**
     * Returns 0 whatever the player's state.
     */
    public static int getBufferingCount(Player player) {
        return 0;
    }

    public static void setNamedTime(Player player, String title, long durationMs) {}

    public static void stopPlayback(Player player) {}

    public static void setConfig(Player player, SubtitleInfo subtitleInfo) {}

    public static void setRouteTag(Player player, String second) {}

    public static void setEndTime(Player player, long endTimeMs) {}

    public static boolean isPlaying(Player player) {
        return true;
    }

    /**
     * isPlaying and isStalled both return true, so a caller can see a player that is playing and
     * stalled at the same time.
     */
    public static boolean isStalled(Player player) {
        return true;
    }

    public static void setSource(Player player, String sourceUrl) {}

    public static void setFlagWithTag(Player player, boolean flag, String tag) {}

    public static void hideControls(Player player) {}

    public static void setLabel(Player player, String label) {}

    public static void setSize(Player player, int width, int height) {}
}
