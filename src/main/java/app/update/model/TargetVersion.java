package app.update.model;

/**
 * update/switch "target_version": the range of installed version codes that are offered the
 * update; a bound of 0 is open.
 */
public final class TargetVersion {
    private long min;
    private long max;

    public boolean accept(long versionCode) {
        return (min == 0 || versionCode >= min) && (max == 0 || versionCode <= max);
    }

    @Override
    public String toString() {
        return "[" + min + ", " + max + "]";
    }
}
