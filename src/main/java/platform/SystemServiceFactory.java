package platform;

import discovery.rpc.ServiceIface;

/**
 * PlatformCoreManager collects these from host extensions; null results are skipped.
 */
public interface SystemServiceFactory {

    /**
     * Create a new service.
     * @param registrar the registrar service.
     * @return the new service that uses the registrar, or null.
     */
    InterceptorChain createService(ServiceIface registrar);
}
