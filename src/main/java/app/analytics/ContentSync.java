package app.analytics;

import com.google.android.gms.internal.measurement.PhenotypeFlag;

/** Registers the named flags of one flag source, each with its default. */
public final class ContentSync {
    public final FlagSource source;

    public ContentSync(FlagSource source) {
        this.source = source;
    }

    public PhenotypeFlag<Boolean> booleanFlag(String name, boolean defaultValue) {
        return new PhenotypeFlag<>(name, defaultValue);
    }

    public PhenotypeFlag<Long> longFlag(String name, long defaultValue) {
        return new PhenotypeFlag<>(name, defaultValue);
    }
}
