package services;

import cymeren.platform.Mp4Probe;

/**
 * The platform feature that is told of app services of this device coming and going
 * (LocalServices).
 */
public interface ServiceEvents extends Mp4Probe {
}
