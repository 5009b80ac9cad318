/*
 * Contract for a hosted service: per-connection access decisions, a Thrift processor and delegate,
 * its description, a connection timeout, and initialize, start and stop hooks.
 */
package app.server;

import com.amazon.whisperlink.transport.TransportSpec;

import discovery.rpc.Description;

public interface Service2 extends Checkable {

    public enum AccessDecision {
        ALLOW,
        DENY,
        DEFAULT
    }

    AccessDecision checkAccess(TransportSpec connection);

    Object getDelegate();

    int getConnectionTimeout();

    Description getDescription();

    org.apache.thrift.ThriftProcessor getProcessor();

    void initialize();

    void onStart();

    void onStop();
}
