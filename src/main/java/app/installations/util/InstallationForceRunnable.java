package app.installations.util;

/**
 * Captures an installations instance and a flag at creation so that both reach the static doRegistrationOrRefresh call
 * when run later.
 */
public final class InstallationForceRunnable implements Runnable {
    public final com.google.firebase.installations.FirebaseInstallations installations;
    public final boolean forceRefresh;

    public InstallationForceRunnable(com.google.firebase.installations.FirebaseInstallations installations, boolean forceRefresh) {
        this.installations = installations;
        this.forceRefresh = forceRefresh;
    }

    public static Runnable create(com.google.firebase.installations.FirebaseInstallations installations, boolean forceRefresh) {
        return new InstallationForceRunnable(installations, forceRefresh);
    }

    @Override
    public void run() {
        com.google.firebase.installations.FirebaseInstallations.doRegistrationOrRefresh(installations, forceRefresh);
    }
}
