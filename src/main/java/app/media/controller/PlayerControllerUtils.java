/*
 * canHandle returns false for every controller, including null.
 */
package app.media.controller;

public final class PlayerControllerUtils {
    public static boolean canHandle(PlayerController controller) {
        return false;
    }
}
