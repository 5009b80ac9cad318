/*
 * Holds a static enabled flag and a static tag-and-message log method.
 */
package app.drawable;

public class DebugLogger {
    public static boolean enabled;

    public static void log(String tag, String message) {
    }
}
