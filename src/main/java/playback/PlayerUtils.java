/*
 * Offers one static attach hook that takes a PlaybackControl and does nothing with it.
 */
package playback;

public final class PlayerUtils {

    public static void attach(PlaybackControl control) {
        // 空实现
    }
}
