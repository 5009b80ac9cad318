package app.analytics;

import com.google.android.gms.internal.measurement.o1_2;

/** Registers the named flags of one flag source, each with its default. */
public final class ContentSync {
    public final FlagSource source;

    public ContentSync(FlagSource source) {
        this.source = source;
    }

    public o1_2<Boolean> booleanFlag(String name, boolean defaultValue) {
        return new o1_2<>(name, defaultValue);
    }

    public o1_2<Long> longFlag(String name, long defaultValue) {
        return new o1_2<>(name, defaultValue);
    }
}
