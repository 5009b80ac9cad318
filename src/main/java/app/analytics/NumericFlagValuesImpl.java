package app.analytics;

/**
 * The values come from Google Play services' flag provider, which this host lacks: each holds
 * its type's default.
 */
public final class NumericFlagValuesImpl implements NumericFlagValues {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public double getDoubleFlag() {
        return 0d;
    }

    @Override
    public long getLongFlagC() {
        return 0L;
    }

    @Override
    public long getLongFlagD() {
        return 0L;
    }

    @Override
    public String getStringFlagE() {
        return null;
    }
}
