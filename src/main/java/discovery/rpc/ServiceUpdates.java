package discovery.rpc;

/**
 * The callback interface for service updates: callbacks registered under it are kept by the
 * registrar beside those of DiscoveryService (RegistrarService.getCallbackTypes).
 */
public interface ServiceUpdates {
}
