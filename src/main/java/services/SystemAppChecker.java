package services;

import cymeren.platform.Mp4Probe;

/**
 * The platform feature that tells whether an app is a system app (only those may host secure
 * services).
 */
public interface SystemAppChecker extends Mp4Probe {
    boolean isSystemApp(String appId);
}
