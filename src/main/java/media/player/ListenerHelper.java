/*
 * Holds notifyError, whose empty body never calls the ErrorListener it is given.
 */
package media.player;

public final class ListenerHelper {
    public static void notifyError(MediaPlayer2.ErrorListener l) {
    }
}
