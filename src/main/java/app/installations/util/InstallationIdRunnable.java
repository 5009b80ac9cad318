/*
 * Holds a FirebaseInstallations instance so that the static doRegistrationForId call can run
 * later, from any code that accepts a Runnable.
 */
package app.installations.util;

/**
 * When run, passes the installations instance captured at creation to the static doRegistrationForId call.
 */
public final class InstallationIdRunnable implements Runnable {
    /**
     * Fixed at construction; each run() passes this same instance.
     */
    public final com.google.firebase.installations.FirebaseInstallations installations;

    public InstallationIdRunnable(com.google.firebase.installations.FirebaseInstallations installations) {
        this.installations = installations;
    }

    public static Runnable create(com.google.firebase.installations.FirebaseInstallations installations) {
        return new InstallationIdRunnable(installations);
    }

    @Override
    public void run() {
        com.google.firebase.installations.FirebaseInstallations.doRegistrationForId(installations);
    }
}
