/*
 * Service whose description can be registered again with a registry service and a list of IP
 * addresses; the call may throw TException.
 */
package app.server;

import discovery.rpc.ServiceIface;

import java.util.List;

import org.apache.thrift.TException;

public interface DescriptionUpdatable extends Service2 {
    void updateDescription(ServiceIface registryService, List<String> list) throws TException;
}
