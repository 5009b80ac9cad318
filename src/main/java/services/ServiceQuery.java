package services;

import cymeren.platform.Mp4Probe;

/**
 * The platform feature that answers which app services this device holds (LocalServices).
 */
public interface ServiceQuery extends Mp4Probe {
}
