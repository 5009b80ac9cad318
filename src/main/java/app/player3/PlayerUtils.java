/*
 * Holds isEventListenerValid, which returns true for every argument, null included.
 */
package app.player3;

public final class PlayerUtils {

    public static boolean isEventListenerValid(PlayerEvents listener) {
        return true;
    }
}
