// Stand-in for Firebase Installations' persisted installation entry (Firebase
// is a stand-in here): the entry's states that the id listener checks and its installation id.
package com.google.firebase.installations.local;

public abstract class PersistedInstallationEntry {
    public abstract boolean isUnregistered();

    public abstract boolean isRegistered();

    public abstract boolean isErrored();

    /** The installation id. */
    public abstract String getFirebaseInstallationId();
}
