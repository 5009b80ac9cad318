package app.installations.util;

/**
 * Told of each installation state the installations instance reaches, and of its failures; returns
 * true once it has what it waits for.
 */
public interface InstallationStateListener {
    boolean onStateReceived(com.google.firebase.installations.local.PersistedInstallationEntry state);

    boolean onException(Exception exception);
}
