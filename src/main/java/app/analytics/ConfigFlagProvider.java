package app.analytics;

/** The config flags: whether they are on, and whether the last-modified time is kept. */
public interface ConfigFlagProvider {
    boolean isPersistLastModified();

    boolean isEnabled();
}
