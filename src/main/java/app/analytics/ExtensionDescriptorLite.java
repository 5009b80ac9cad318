package app.analytics;

/** Describes one extension field of a message. */
public interface ExtensionDescriptorLite<T extends ExtensionDescriptorLite<T>> {
}
