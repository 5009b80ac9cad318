package splash;

/**
 * The first call of each start-up activity's onCreate (LauncherActivity, SplashActivity,
 * HomeActivity), made before super.onCreate. Its callers hand it nothing and read nothing back,
 * so it holds no check and changes no state; it marks the spot where start-up screens begin.
 */
public final class SplashGuard {
    private SplashGuard() {
    }

    public static void show() {
    }
}
