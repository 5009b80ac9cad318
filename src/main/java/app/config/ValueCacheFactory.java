/*
 * Supplies the initializer passed to LazyKt.lazy for RemoteConfig's value cache.
 */
package app.config;

import java.util.HashMap;

import app.config3.ConfigReader;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

// Creates the empty map backing the lazily initialised value cache.
public final class ValueCacheFactory extends Lambda<HashMap<String, ConfigReader>> implements Function0<HashMap<String, ConfigReader>> {
    /**
     * A single shared instance is enough because invoke holds no state.
     */
    public static final ValueCacheFactory INSTANCE = new ValueCacheFactory();

    public ValueCacheFactory() {
        // Arity 0 matches Function0: invoke takes no arguments.
        super(0);
    }

    @Override
    public final HashMap<String, ConfigReader> invoke() {
        return new HashMap<>();
    }
}
