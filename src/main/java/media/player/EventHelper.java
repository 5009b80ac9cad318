/*
 * Static helpers over PlaybackEvents that ignore the event: isPaused returns false, both code
 * getters return -1.
 */
package media.player;

public final class EventHelper {
    public static boolean isPaused(PlaybackEvents event) {
        return false;
    }

    public static int getErrorCode(PlaybackEvents event) {
        return -1;
    }

    public static int getEventCode(PlaybackEvents event) {
        return -1;
    }
}
