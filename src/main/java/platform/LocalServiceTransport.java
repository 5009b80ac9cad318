/*
 * Gives a WhisperPlayServer a registry backed by a service object supplied at construction instead
 * of a connection: getRegistry yields null, every session returns that object, release does
 * nothing, and restart on exit is always requested.
 */
package platform;

import discovery.rpc.DiscoveryClient;
import discovery.rpc.ServiceIface;

import app.server.WhisperPlayServer;

import org.apache.thrift.TException;

public class LocalServiceTransport extends WhisperPlayServer {

    public ServiceIface service;

    public LocalServiceTransport(WhisperPlayServer.WPServerBuilder builder, ServiceIface service) {
        super(builder);
        this.service = service;
    }

    @Override
    public com.amazon.whisperlink.util.ServiceConnection<ServiceIface, DiscoveryClient> getRegistry() throws TException {
        return null;
    }

    @Override
    public ServiceIface openRegistrySession(com.amazon.whisperlink.util.ServiceConnection<ServiceIface, DiscoveryClient> registry) {
        // The registry argument is ignored; every caller gets the same service object.
        return service;
    }

    @Override
    public void releaseRegistry(com.amazon.whisperlink.util.ServiceConnection<ServiceIface, DiscoveryClient> registry) {
    }

    @Override
    public boolean isRestartOnExit() {
        return true;
    }

}
