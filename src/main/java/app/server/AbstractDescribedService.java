/*
 * Service base that holds one settable device callback and builds a description with access level,
 * security and flags all zero; getIdentifier returns null.
 */
package app.server;

import discovery.rpc.Description;
import discovery.rpc.DeviceCallback;

public abstract class AbstractDescribedService extends DefaultServiceBase implements ServiceHandle {
    public DeviceCallback callback;

    /**
     * A new Description is built on each call, so a caller changing the returned object does not
     * affect later calls.
     */
    public Description getDescription() {
        Description d = new Description();
        d.accessLevel = 0;
        d.security = 0;
        d.flags = 0;
        return d;
    }

    public String getIdentifier() {
        return null;
    }

    public DeviceCallback getCallback() {
        return this.callback;
    }

    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }
}
