// Stand-in for Firebase Installations' persisted installation entry (Firebase
// is a stand-in here): the entry's states that the id listener checks and its installation id.
package l9;

public abstract class PersistedInstallationEntry {
    public abstract boolean l();

    public abstract boolean k();

    public abstract boolean i();

    /** The installation id. */
    public abstract String d();
}
