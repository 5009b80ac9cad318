package app.network;

/**
 * A change of the device's network (connectivity, address) that the platform hands to the
 * registrar, so that discovery follows it.
 */
public interface DiscoveryRecordListener {
}
