// Stand-in for the Firebase Analytics SDK's phenotype flag (not served): a named flag with its
// default. Its values would come from Google Play services' flag provider, which this host lacks,
// so every flag holds its default.
package com.google.android.gms.internal.measurement;

public class PhenotypeFlag<T> {
    public final String name;
    private final T defaultValue;

    public PhenotypeFlag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The flag's value. */
    public T get() {
        return defaultValue;
    }

    /** The flag provider's content changed: no values are cached here, so nothing is dropped. */
    public static void invalidateCache() {
    }
}
