package app.analytics;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

/** A bundle of named values whose key names StringIterator walks. */
public final class ConfigBundle implements Iterable<String> {
    public final Bundle bundle;

    public ConfigBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public static Set<String> keySetOf(ConfigBundle source) {
        return source.bundle.keySet();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<String> iterator() {
        return new StringIterator(this);
    }
}
