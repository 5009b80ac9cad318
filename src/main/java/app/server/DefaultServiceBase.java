/*
 * No-op defaults for Service2: lifecycle hooks do nothing, the connection timeout is zero, access
 * checks return DEFAULT and the service reports itself unavailable.
 */
package app.server;

import com.amazon.whisperlink.transport.TransportSpec;

public abstract class DefaultServiceBase implements Service2 {
    public void initialize() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public int getConnectionTimeout() {
        return 0;
    }

    public AccessDecision checkAccess(TransportSpec connection) {
        return AccessDecision.DEFAULT;
    }

    public boolean isAvailable() {
        return false;
    }
}
