package app.analytics;

/** Loads the extension registry that generated code provides. */
public final class GeneratedRegistryLoader {
    /** No generated registry is in the build, so it is the empty one. */
    public static ExtensionRegistryLite loadGeneratedRegistry(Class<ExtensionRegistryLite> clazz) {
        return ExtensionRegistryLite.emptyInstance;
    }
}
