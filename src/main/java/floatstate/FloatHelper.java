package floatstate;

/**
 * Remembers whether the float window was left through its own exit button; the state lasts until
 * float mode ends.
 */
public final class FloatHelper {
    private static boolean exitClicked;

    private FloatHelper() {
    }

    public static void onExitClick() {
        exitClicked = true;
    }

    public static void reset() {
        exitClicked = false;
    }
}
