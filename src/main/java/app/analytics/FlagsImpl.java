package app.analytics;

/** The flag's values come from Google Play services' flag provider, which this host lacks: off. */
public final class FlagsImpl implements FlagSet {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
