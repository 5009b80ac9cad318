package cymeren.platform;

/**
 * A feature that a platform offers (a route table, a system app checker, ...), looked up by its
 * interface class (PlatformHost.getFeature / hasFeature).
 */
public interface Mp4Probe {
}
