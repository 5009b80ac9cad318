/*
 * Registry of service Description lists keyed by string, with a log-level setting; register
 * returns a long. HashManager is served in this role.
 */
package cymeren.platform;

import discovery.rpc.Description;

import java.util.List;

public interface RouteTable {
    long register(String key, List<Description> descriptions);

    void setLogLevel(int level);

    List<Description> getRegistered(String key);

    boolean isRegistered(String key);
}
