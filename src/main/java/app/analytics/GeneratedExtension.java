package app.analytics;

/** An extension field of a containing message type, as ExtensionRegistryLite holds it. */
public class GeneratedExtension<ContainingType, Type> {
}
