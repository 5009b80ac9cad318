/*
 * Factory that wraps a Thrift transport in a protocol object used to read and write messages over
 * it.
 */
package rpc.types;

public interface ProtocolFactory {
    org.apache.thrift.protocol.ThriftProtocol createProtocol(org.apache.thrift.transport.TTransport transport);
}
