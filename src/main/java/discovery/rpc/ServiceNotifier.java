/*
 * Sends service-change notifications over a protocol stream without reading any reply. AsyncClient
 * implements ServiceListener. Each of its two methods writes a message header with the method name
 * and a new sequence number, encodes the arguments through ServicesUpdateArgs or
 * RefreshCompleteArgs, ends the message and flushes the transport. The argument classes have write
 * but no read. AsyncClientFactory builds a client around a single protocol.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import rpc.util.CallbackType;
import rpc.util.ServiceClient;
import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.MapHeader;
import rpc.types.NamedByteIntRecord;
import rpc.types.PlaceholderConfig;

public class ServiceNotifier {

    public static final class RefreshCompleteArgs implements Serializable {

        /**
         * Field id 1 with type code 13. Under it, write sends a map header followed by key and
         * value strings.
         */
        public static final ByteShortPair FILTER_FIELD_DESC = new ByteShortPair("filter", (byte) 13, (short) 1);

        /**
         * A null filter leaves out field 1, while an empty map still sends a header with size 0.
         */
        public Map<String, String> filter;

        public RefreshCompleteArgs(Map<String, String> filter) {
            this.filter = filter;
        }

        public void write(ThriftProtocol oprot) throws TException {
            oprot.writeStructBegin(new PlaceholderConfig("refreshComplete_args"));
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                // Key and value types are both 11, so each entry is written as two strings, key
                // first, in the map's entrySet iteration order.
                oprot.writeMapBegin(new MapHeader((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static final class ServicesUpdateArgs implements Serializable {

        public static final ByteShortPair FILTER_FIELD_DESC = new ByteShortPair("filter", (byte) 13, (short) 1);

        /**
         * Field id 2 with list type 15. Each element is a nested ServiceEndpointData struct,
         * declared as element type 12.
         */
        public static final ByteShortPair SERVICE_ENDPOINT_LIST_FIELD_DESC = new ByteShortPair("serviceEndpointList", (byte) 15, (short) 2);

        public Map<String, String> filter;

        public List<ServiceEndpointData> serviceEndpointList;

        public ServicesUpdateArgs(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) {
            this.filter = filter;
            this.serviceEndpointList = serviceEndpointList;
        }

        public void write(ThriftProtocol oprot) throws TException {
            oprot.writeStructBegin(new PlaceholderConfig("servicesUpdate_args"));
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new MapHeader((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                    oprot.writeString(entry.getKey());
                    oprot.writeString(entry.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.serviceEndpointList != null) {
                oprot.writeFieldBegin(SERVICE_ENDPOINT_LIST_FIELD_DESC);
                oprot.writeListBegin(new ByteIntPair((byte) 12, this.serviceEndpointList.size()));
                // Each endpoint.write calls its validate before emitting anything, then writes its
                // own fields and stop marker.
                for (ServiceEndpointData endpoint : this.serviceEndpointList) {
                    endpoint.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    public static class AsyncClient implements ServiceClient, ServiceListener {

        /**
         * Starts at 0 and is pre-incremented on every call, so the first message carries 1. After
         * Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
         */
        public int seqId;

        public ThriftProtocol oprot;

        public AsyncClient(ThriftProtocol iprot, ThriftProtocol oprot) {
            this.oprot = oprot;
        }

        @Override
        public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> serviceEndpointList) throws TException {
            // The header holds the method name, message type 1 and the sequence number. The number
            // is incremented before it is used.
            this.oprot.writeMessageBegin(new NamedByteIntRecord("servicesUpdate", (byte) 1, ++this.seqId));
            ServicesUpdateArgs args = new ServicesUpdateArgs(filter, serviceEndpointList);
            args.write(this.oprot);
            this.oprot.writeMessageEnd();
            // Flushing after writeMessageEnd sends what the transport holds. The method then
            // returns without waiting for or reading a reply.
            this.oprot.getTransport().flush();
        }

        @Override
        public void refreshComplete(Map<String, String> filter) throws TException {
            // Uses the same framing as servicesUpdate with its own name and the next sequence
            // number, so calls that alternate between the two still get increasing ids (1, 2, 3).
            this.oprot.writeMessageBegin(new NamedByteIntRecord("refreshComplete", (byte) 1, ++this.seqId));
            RefreshCompleteArgs args = new RefreshCompleteArgs(filter);
            args.write(this.oprot);
            this.oprot.writeMessageEnd();
            this.oprot.getTransport().flush();
        }

        public static class AsyncClientFactory implements CallbackType<AsyncClient> {

            // The same protocol serves as both input and output.
            @Override
            public AsyncClient create(ThriftProtocol iprot) {
                return new AsyncClient(iprot, iprot);
            }
        }
    }

    /**
     * The two notifications a listener receives. Because AsyncClient implements this interface, a
     * remote client can be passed wherever a local listener is expected.
     */
    public interface ServiceListener {

        void servicesUpdate(Map<String, String> map, List<ServiceEndpointData> list) throws TException;

        void refreshComplete(Map<String, String> map) throws TException;
    }
}
