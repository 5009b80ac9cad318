package connectivity;

import cymeren.platform.Mp4Probe;

/**
 * The platform feature that follows the device's network (PlatformService on Android); its network
 * listener tells the platform core of each change.
 */
public interface NetworkFeature extends Mp4Probe {
}
