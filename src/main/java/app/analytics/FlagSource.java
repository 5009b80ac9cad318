package app.analytics;

/** The package whose flags a ContentSync reads. */
public final class FlagSource {
    public final String packageName;

    private FlagSource(String packageName) {
        this.packageName = packageName;
    }

    public static FlagSource of(String packageName) {
        return new FlagSource(packageName);
    }
}
