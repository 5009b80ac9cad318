package rpc.util;

/**
 * A generated Thrift client: it sends each call on the output protocol it was made with and reads
 * the reply from its input protocol. The discovery stack keeps callback connections by this type.
 */
public interface ServiceClient {
}
