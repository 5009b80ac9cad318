/*
 * Looks up extensions by containing message and field number. Two shared instances are set lazily:
 * getGlobalInstance falls back to the shared empty registry, while getGeneratedInstance loads one
 * through GeneratedRegistryLoader. Both use double-checked locking on the class over volatile
 * fields, so racing first callers end up with the same instance.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExtensionRegistryLite {
    public static volatile ExtensionRegistryLite globalInstance;
    public static volatile ExtensionRegistryLite globalGeneratedInstance;

    public static final ExtensionRegistryLite emptyInstance = new ExtensionRegistryLite(true);

    public final Map<UserInfo, GeneratedExtension<?, ?>> extensionsByKey;

    /**
     * Backs the registry with an immutable empty map whatever the argument, so every lookup on
     * such a registry returns null.
     */
    public ExtensionRegistryLite(boolean empty) {
        extensionsByKey = Collections.emptyMap();
    }

    public ExtensionRegistryLite() {
        extensionsByKey = new HashMap<>();
    }

    public static ExtensionRegistryLite getGlobalInstance() {
        ExtensionRegistryLite ret = globalInstance;
        if (ret == null) {
            synchronized (ExtensionRegistryLite.class) {
                ret = globalInstance;
                if (ret == null) {
                    ret = emptyInstance;
                    globalInstance = ret;
                }
            }
        }
        return ret;
    }

    public static ExtensionRegistryLite getGeneratedInstance() {
        ExtensionRegistryLite instance = globalGeneratedInstance;
        if (instance != null)
            return instance;
        synchronized (ExtensionRegistryLite.class) {
            instance = globalGeneratedInstance;
            if (instance != null)
                return instance;
            instance = GeneratedRegistryLoader.loadGeneratedRegistry(ExtensionRegistryLite.class);
            globalGeneratedInstance = instance;
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public final <ContainingType extends LiteMessage>
        GeneratedExtension<ContainingType, ?> findExtensionByNumber(ContainingType containingType, int fieldNumber) {
        // Builds a fresh UserInfo key from the message and number, so the HashMap lookup rests on
        // UserInfo's equals and hashCode; returns null when nothing matches.
        return (GeneratedExtension<ContainingType, ?>) extensionsByKey.get(new UserInfo(containingType, fieldNumber));
    }
}
