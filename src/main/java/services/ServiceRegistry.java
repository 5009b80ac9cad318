package services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the implementation registered for each service interface. The module initializer
 * registers them at start-up; ServiceProvider looks them up.
 */
public final class ServiceRegistry {
    private static final Map<Class<?>, Object> impls = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static <T> void register(Class<T> type, T impl) {
        impls.put(type, impl);
    }

    public static Object findImpl(Class<?> type) {
        return impls.get(type);
    }
}
