package app.prefs;

/**
 * Reads the device identity that activation reports (looked up through ServiceProvider).
 */
public interface ActivationReader {
    String getAndroidId();
}
