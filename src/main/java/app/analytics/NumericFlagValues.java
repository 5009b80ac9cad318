package app.analytics;

/** The values NumericFlags reads. */
public interface NumericFlagValues {
    boolean isEnabled();

    double getDoubleFlag();

    long getLongFlagC();

    long getLongFlagD();

    String getStringFlagE();
}
