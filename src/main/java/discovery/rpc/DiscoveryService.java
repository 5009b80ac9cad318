/*
 * Defines a four-callback discovery interface and carries its calls over Thrift in both
 * directions. DiscoveryNotifier is the sending side: each callback writes a CALL message named
 * after the method, with an args struct and a sequence number from its counter, then flushes.
 * DiscoveryProcessor is the receiving side: it reads a message header, decodes the matching args
 * struct and invokes the same callback on its DiscoveryListener. Only discoveryComplete is a round
 * trip. The processor answers it with an empty DiscoveryCompleteResult under the caller's sequence
 * number, and the notifier blocks until it reads that reply, while the other three calls get no
 * reply. The nested Args and Result classes hold each message's fields and convert them to and
 * from the wire.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.ThriftProcessor;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.NamedByteIntRecord;
import rpc.types.PlaceholderConfig;
import rpc.util.CallbackType;
import rpc.util.ServiceClient;

/**
 * Callbacks for services added to or removed from discovery,
 * and for completed searches and discoveries.
 */
public class DiscoveryService {

    /**
     * Reads one message per call and routes it by name to handler, which is the only state it
     * keeps.
     */
    public static class DiscoveryProcessor<T extends DiscoveryListener> implements ThriftProcessor {
        /**
         * Receives each decoded call; it is public and can be reassigned, so a new handler takes
         * effect from the next message dispatched.
         */
        public DiscoveryListener handler;

        public DiscoveryProcessor(DiscoveryListener handler) {
            this.handler = handler;
        }

        @Override
        public boolean process(ThriftProtocol iprot, ThriftProtocol oprot) throws TException {
            // Passing null makes dispatch read the message header itself.
            return dispatch(iprot, oprot, null);
        }

        /**
         * Handles exactly one message. A caller that has already read the header can pass it in as
         * msg; with null it is read here. Returns true when the message was handled or answered,
         * and false after a protocol error reply.
         */
        public boolean dispatch(ThriftProtocol iprot, ThriftProtocol oprot, NamedByteIntRecord msg) throws TException {
            if (msg == null) {
                msg = iprot.readMessageHeader();
            }
            // Saved before the try so that the protocol-error reply can reuse the caller's
            // sequence number.
            int seqid = msg.value;
            try {
                // Names are matched exactly, case included. The first three branches are one-way:
                // they decode the args and call the handler without writing anything back.
                if (msg.name.equals("serviceAdded")) {
                    ServiceAddedArgs args = new ServiceAddedArgs();
                    args.read(iprot);
                    // The input is moved to the end of this message before any handler code runs.
                    iprot.readMessageEnd();
                    // Fields missing from the message stay null in args and reach the handler as
                    // null.
                    handler.serviceAdded(args.device, args.description, args.explorerId);
                }
                else if (msg.name.equals("serviceRemoved")) {
                    ServiceRemovedArgs args = new ServiceRemovedArgs();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    handler.serviceRemoved(args.device, args.description, args.explorerId);
                }
                else if (msg.name.equals("searchComplete")) {
                    SearchCompleteArgs args = new SearchCompleteArgs();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    handler.searchComplete(args.explorerId);
                }
                else if (msg.name.equals("discoveryComplete")) {
                    DiscoveryCompleteArgs args = new DiscoveryCompleteArgs();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    // It has no fields, so the reply body is an empty struct.
                    DiscoveryCompleteResult result = new DiscoveryCompleteResult();
                    // If the handler throws anything other than a TProtocolException, the
                    // exception leaves dispatch here and no reply is written for this call.
                    handler.discoveryComplete(args.explorerId);
                    // The reply reuses the request's seqid so that DiscoveryNotifier's sequence
                    // check passes; for example, a call sent with seqid 7 is answered with value
                    // 7.
                    oprot.writeMessageBegin(new NamedByteIntRecord("discoveryComplete", TMessageType.REPLY, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    // Flushes so the reply goes out now and does not wait for later writes.
                    oprot.getTransport().flush();
                }
                else {
                    // The unknown call's whole args struct is skipped so the input stays aligned
                    // for the next message.
                    TProtocolUtil.skip(iprot, TType.STRUCT);
                    iprot.readMessageEnd();
                    // Example: a message named 'search' gets an EXCEPTION reply with
                    // UNKNOWN_METHOD and the text Invalid method name: 'search'.
                    TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
                    // The error goes back as an EXCEPTION message under the incoming name and
                    // sequence number, so a waiting caller can match it.
                    oprot.writeMessageBegin(new NamedByteIntRecord(msg.name, TMessageType.EXCEPTION, msg.value));
                    x.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                }
                // Reached after any of the four known calls or after an unknown name has been
                // answered.
                return true;
            } catch (TProtocolException e) {
                // Closes the current input message before the error reply is written.
                iprot.readMessageEnd();
                // The exception's message text is passed through as the error text.
                TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
                oprot.writeMessageBegin(new NamedByteIntRecord(msg.name, TMessageType.EXCEPTION, seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                // False tells the caller of process that this message failed to decode.
                return false;
            }
        }

    }

    /**
     * Implemented by the local handler that DiscoveryProcessor calls and by DiscoveryNotifier,
     * which forwards each call over the wire. Any argument may arrive as null.
     */
    public interface DiscoveryListener {
        /**
         * DiscoveryNotifier raises TException from its writes and, in discoveryComplete, from
         * error or out-of-sequence replies.
         */
        public void serviceRemoved(Device device, Description description, String explorerId) throws TException;

        public void serviceAdded(Device device, Description description, String explorerId) throws TException;

        public void searchComplete(String explorerId) throws TException;

        public void discoveryComplete(String explorerId) throws TException;
    }

    /**
     * Client side of the interface, turning each callback into an outgoing message. Calls must not
     * overlap, because seqid and both protocols are shared by every method with no locking.
     */
    public static class DiscoveryNotifier implements ServiceClient, DiscoveryListener {

        /**
         * Pre-incremented by each call, so the first message carries 1. discoveryComplete compares
         * it with the reply's value. As a Java int it wraps to negative after 2147483647 calls.
         */
        public int seqid;
        /**
         * The two may be the same object, as Factory creates them; only discoveryComplete reads
         * from iprot_.
         */
        public ThriftProtocol iprot_, oprot_;

        public DiscoveryNotifier(ThriftProtocol iprot, ThriftProtocol oprot) {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        @Override
        public void serviceRemoved(Device device, Description description, String explorerId) throws TException {
            // The message is written and flushed but no reply is read, so a failure on the remote
            // side is not reported here.
            oprot_.writeMessageBegin(new NamedByteIntRecord("serviceRemoved", TMessageType.CALL, ++seqid));
            ServiceRemovedArgs args = new ServiceRemovedArgs(device, description, explorerId);
            // Null arguments are left out of the struct and arrive as null on the receiving side.
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // Flushes so the message leaves now and does not wait for a later call to flush.
            oprot_.getTransport().flush();
        }

        @Override
        public void serviceAdded(Device device, Description description, String explorerId) throws TException {
            // Each call takes a fresh sequence number even though no reply is expected.
            oprot_.writeMessageBegin(new NamedByteIntRecord("serviceAdded", TMessageType.CALL, ++seqid));
            ServiceAddedArgs args = new ServiceAddedArgs(device, description, explorerId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
        }

        @Override
        public void searchComplete(String explorerId) throws TException {
            oprot_.writeMessageBegin(new NamedByteIntRecord("searchComplete", TMessageType.CALL, ++seqid));
            // A null explorerId is left out of the message and read back as null.
            SearchCompleteArgs args = new SearchCompleteArgs(explorerId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();
        }

        @Override
        public void discoveryComplete(String explorerId) throws TException {
            // The number taken here stays in seqid, and the reply read below must echo it.
            oprot_.writeMessageBegin(new NamedByteIntRecord("discoveryComplete", TMessageType.CALL, ++seqid));
            DiscoveryCompleteArgs args = new DiscoveryCompleteArgs(explorerId);
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            // Reads the next message on iprot_ as the reply. Any other message arriving first
            // fails the type, sequence or decoding checks that follow.
            NamedByteIntRecord msg = iprot_.readMessageHeader();
            // When factor equals TMessageType.EXCEPTION, for example an UNKNOWN_METHOD or
            // PROTOCOL_ERROR reply from DiscoveryProcessor, the error is decoded, its message end
            // is consumed and it is thrown.
            if (msg.factor == TMessageType.EXCEPTION) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // Example: after three earlier calls seqid is 4, so a reply carrying 3 is rejected
            // with BAD_SEQUENCE_ID and its body is left unread.
            if (msg.value != seqid) {
                throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "discoveryComplete failed: out of sequence response");
            }
            // The result has no fields; reading it only consumes the reply body so the input ends
            // at the message end.
            DiscoveryCompleteResult result = new DiscoveryCompleteResult();
            result.read(iprot_);
            iprot_.readMessageEnd();
        }

        /**
         * Lets generic code build a notifier from one protocol, which then serves for both reading
         * and writing.
         */
        public static class Factory implements CallbackType<DiscoveryNotifier> {
            @Override
            public DiscoveryNotifier create(ThriftProtocol protocol) {
                return new DiscoveryNotifier(protocol, protocol);
            }
        }
    }


    /**
     * Wire form of serviceAdded's three arguments. The static descriptors are emitted by write
     * before each field, and their numbers 1 to 3 match the cases in read.
     */
    public static final class ServiceAddedArgs implements Serializable {
        public static final ByteShortPair deviceField = new ByteShortPair("device", TType.STRUCT, (short) 1);
        public static final ByteShortPair descriptionField = new ByteShortPair("descriprion", TType.STRUCT, (short) 2);
        public static final ByteShortPair explorerIdField = new ByteShortPair("explorerId", TType.STRING, (short) 3);
        /**
         * Each field is null until it is set or read, and null means absent on the wire.
         */
        public Device device;
        public Description description;
        public String explorerId;

        public ServiceAddedArgs() {
        }

        public ServiceAddedArgs(
            Device device,
            Description description,
            String explorerId
        ) {
            this.device = device;
            this.description = description;
            this.explorerId = explorerId;
        }

        /**
         * Loops over fields until STOP. Fields may arrive in any order, and a repeated number
         * replaces the earlier value.
         */
        public void read(ThriftProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                ByteShortPair field = iprot.readFieldHeader();
                if (field.type == TType.STOP) {
                    break;
                }
                // field.size selects the case, matching the third constructor argument of the
                // descriptors above; for example, 2 selects description.
                switch (field.size) {
                    case 1:
                        // A known number with an unexpected type is skipped rather than misread,
                        // and device keeps its previous value.
                        if (field.type == TType.STRUCT) {
                            // A fresh Device is built for each occurrence and fills itself from
                            // the stream.
                            device = new Device();
                            device.read(iprot);
                        }
                        else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.STRUCT) {
                            description = new Description();
                            description.read(iprot);
                        }
                        else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == TType.STRING) {
                            explorerId = iprot.readString();
                        }
                        else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        // Unknown numbers are skipped, so a message with extra fields still
                        // decodes.
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                // Called after every field, skipped ones included, so the protocol's field framing
                // stays paired.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes only non-null fields, then STOP; for example, with only explorerId set the struct
         * holds field 3 and STOP.
         */
        public void write(ThriftProtocol oprot) throws TException {
            PlaceholderConfig struct = new PlaceholderConfig("serviceAdded_args");
            oprot.writeStructBegin(struct);
            if (device != null) {
                oprot.writeFieldBegin(deviceField);
                device.write(oprot);
                oprot.writeFieldEnd();
            }
            if (description != null) {
                oprot.writeFieldBegin(descriptionField);
                description.write(oprot);
                oprot.writeFieldEnd();
            }
            if (explorerId != null) {
                oprot.writeFieldBegin(explorerIdField);
                oprot.writeString(explorerId);
                oprot.writeFieldEnd();
            }
            // STOP ends the struct for the reader's loop, which breaks on TType.STOP.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same field layout and numbers as ServiceAddedArgs, under the struct name
     * serviceRemoved_args.
     */
    public static final class ServiceRemovedArgs implements Serializable {
        public static final ByteShortPair deviceField = new ByteShortPair("device", TType.STRUCT, (short) 1);
        public static final ByteShortPair descriptionField = new ByteShortPair("descriprion", TType.STRUCT, (short) 2);
        public static final ByteShortPair explorerIdField = new ByteShortPair("explorerId", TType.STRING, (short) 3);
        public Device device;
        public Description description;
        public String explorerId;

        public ServiceRemovedArgs() {
        }

        public ServiceRemovedArgs(
            Device device,
            Description description,
            String explorerId
        ) {
            this.device = device;
            this.description = description;
            this.explorerId = explorerId;
        }

        /**
         * Decodes the same way as ServiceAddedArgs.read: unknown or mistyped fields are skipped
         * and missing ones stay null.
         */
        public void read(ThriftProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                ByteShortPair field = iprot.readFieldHeader();
                if (field.type == TType.STOP) {
                    break;
                }
                switch (field.size) {
                    case 1:
                        if (field.type == TType.STRUCT) {
                            device = new Device();
                            device.read(iprot);
                        }
                        else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.STRUCT) {
                            description = new Description();
                            description.read(iprot);
                        }
                        else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == TType.STRING) {
                            explorerId = iprot.readString();
                        }
                        else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes only the non-null fields, in the order 1, 2, 3, followed by STOP.
         */
        public void write(ThriftProtocol oprot) throws TException {
            PlaceholderConfig struct = new PlaceholderConfig("serviceRemoved_args");
            oprot.writeStructBegin(struct);
            if (device != null) {
                oprot.writeFieldBegin(deviceField);
                device.write(oprot);
                oprot.writeFieldEnd();
            }
            if (description != null) {
                oprot.writeFieldBegin(descriptionField);
                description.write(oprot);
                oprot.writeFieldEnd();
            }
            if (explorerId != null) {
                oprot.writeFieldBegin(explorerIdField);
                oprot.writeString(explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Single-argument struct for searchComplete. Here explorerId is field 1, not 3 as in the
     * service structs.
     */
    public static final class SearchCompleteArgs implements Serializable {
        public static final ByteShortPair explorerIdField = new ByteShortPair("explorerId", TType.STRING, (short) 1);
        public String explorerId;

        public SearchCompleteArgs() {
        }

        public SearchCompleteArgs(
            String explorerId
        ) {
            this.explorerId = explorerId;
        }

        public void read(ThriftProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                ByteShortPair field = iprot.readFieldHeader();
                if (field.type == TType.STOP) {
                    break;
                }
                // Only number 1 with STRING type fills explorerId; anything else is skipped.
                switch (field.size) {
                    case 1:
                        if (field.type == TType.STRING) {
                            explorerId = iprot.readString();
                        }
                        else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * A null explorerId yields a struct holding only STOP, which reads back as null.
         */
        public void write(ThriftProtocol oprot) throws TException {
            PlaceholderConfig struct = new PlaceholderConfig("searchComplete_args");
            oprot.writeStructBegin(struct);
            if (explorerId != null) {
                oprot.writeFieldBegin(explorerIdField);
                oprot.writeString(explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Same shape as SearchCompleteArgs, but carried by the one round-trip call.
     */
    public static final class DiscoveryCompleteArgs implements Serializable {
        public static final ByteShortPair explorerIdField = new ByteShortPair("explorerId", TType.STRING, (short) 1);
        public String explorerId;

        public DiscoveryCompleteArgs() {
        }

        public DiscoveryCompleteArgs(
            String explorerId
        ) {
            this.explorerId = explorerId;
        }

        public void read(ThriftProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                ByteShortPair field = iprot.readFieldHeader();
                if (field.type == TType.STOP) {
                    break;
                }
                // Only field 1 of STRING type is kept; every other field is consumed by skip.
                switch (field.size) {
                    case 1:
                        if (field.type == TType.STRING) {
                            explorerId = iprot.readString();
                        }
                        else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Written under the name discoveryComplete_args, with field 1 when explorerId is set and
         * then STOP.
         */
        public void write(ThriftProtocol oprot) throws TException {
            PlaceholderConfig struct = new PlaceholderConfig("discoveryComplete_args");
            oprot.writeStructBegin(struct);
            if (explorerId != null) {
                oprot.writeFieldBegin(explorerIdField);
                oprot.writeString(explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Empty reply body for discoveryComplete; both sides exchange it only to complete the round
     * trip.
     */
    public static final class DiscoveryCompleteResult implements Serializable {

        public DiscoveryCompleteResult() {
        }

        public void read(ThriftProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                ByteShortPair field = iprot.readFieldHeader();
                if (field.type == TType.STOP) {
                    break;
                }
                // There are no cases, so any field present in the reply is skipped.
                switch (field.size) {
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        /**
         * Writes an empty struct: the begin marker, then STOP.
         */
        public void write(ThriftProtocol oprot) throws TException {
            PlaceholderConfig struct = new PlaceholderConfig("discoveryComplete_result");
            oprot.writeStructBegin(struct);

            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

}
