/*
 * Service that exposes an identifier and holds one settable device callback.
 */
package app.server;

import discovery.rpc.DeviceCallback;

public interface ServiceHandle extends Service2 {
    String getIdentifier();

    DeviceCallback getCallback();

    void setCallback(DeviceCallback deviceCallback);
}
