package app.server;

import com.amazon.whisperlink.transport.g_2;

import discovery.rpc.Description;

/**
 * DefaultServiceBase answers AccessDecision.DEFAULT for every connection unless a subclass
 * overrides checkAccess.
 */
public interface Service2 extends Checkable {

    public enum AccessDecision {
        ALLOW,
        DENY,
        DEFAULT
    }

    AccessDecision checkAccess(g_2 connection);

    Object getDelegate();

    int getConnectionTimeout();

    Description getDescription();

    org.apache.thrift.ThriftProcessor getProcessor();

    void initialize();

    void onStart();

    void onStop();
}
