package platform;

import cymeren.platform.Lifecycle2;
import cymeren.platform.Mp4Probe;

/**
 * The platform feature that holds the services of apps on this device; its life cycle runs with
 * the platform.
 */
public interface DiscoveryFeature extends Mp4Probe {
    Lifecycle2 getLifecycle();
}
