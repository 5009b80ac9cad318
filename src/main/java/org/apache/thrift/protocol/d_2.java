package org.apache.thrift.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.MapHeader;
import rpc.types.NamedByteIntRecord;
import rpc.types.PlaceholderConfig;

/**
 * The protocol under its short names: hands each call on to the wrapped libthrift protocol,
 * turning the rpc.types headers into libthrift's TMessage / TStruct / TField / TList / TMap.
 */
public class d_2 extends TProtocolDecorator {

    public d_2(TProtocol protocol) {
        super(protocol);
    }

    /** The transport under its short name; c() flushes it. */
    public Transport a() {
        return new Transport(getTransport());
    }

    public NamedByteIntRecord o() throws TException {
        TMessage message = readMessageBegin();
        return new NamedByteIntRecord(message.name, message.type, message.seqid);
    }

    public void p() throws TException {
        readMessageEnd();
    }

    public void t() throws TException {
        readStructBegin();
    }

    public void u() throws TException {
        readStructEnd();
    }

    public ByteShortPair f() throws TException {
        TField field = readFieldBegin();
        return new ByteShortPair(field.name, field.type, field.id);
    }

    public void g() throws TException {
        readFieldEnd();
    }

    public ByteIntPair k() throws TException {
        TList list = readListBegin();
        return new ByteIntPair(list.elemType, list.size);
    }

    public void l() throws TException {
        readListEnd();
    }

    public MapHeader m() throws TException {
        TMap map = readMapBegin();
        return new MapHeader(map.keyType, map.valueType, map.size);
    }

    public void n() throws TException {
        readMapEnd();
    }

    public boolean c() throws TException {
        return readBool();
    }

    public short h() throws TException {
        return readI16();
    }

    public int i() throws TException {
        return readI32();
    }

    public String s() throws TException {
        return readString();
    }

    public void H(NamedByteIntRecord message) throws TException {
        writeMessageBegin(new TMessage(message.name, message.factor, message.value));
    }

    public void I() throws TException {
        writeMessageEnd();
    }

    public void K(PlaceholderConfig struct) throws TException {
        writeStructBegin(new TStruct());
    }

    public void L() throws TException {
        writeStructEnd();
    }

    public void x(ByteShortPair field) throws TException {
        writeFieldBegin(new TField("", field.type, field.size));
    }

    public void y() throws TException {
        writeFieldEnd();
    }

    public void z() throws TException {
        writeFieldStop();
    }

    public void D(ByteIntPair list) throws TException {
        writeListBegin(new TList(list.type, list.count));
    }

    public void E() throws TException {
        writeListEnd();
    }

    public void F(MapHeader map) throws TException {
        writeMapBegin(new TMap(map.keyType, map.valueType, map.size));
    }

    public void G() throws TException {
        writeMapEnd();
    }

    public void v(boolean b) throws TException {
        writeBool(b);
    }

    public void A(short i16) throws TException {
        writeI16(i16);
    }

    public void B(int i32) throws TException {
        writeI32(i32);
    }

    public void J(String str) throws TException {
        writeString(str);
    }

    /** The protocol's transport; c() is flush. */
    public static final class Transport {
        private final TTransport transport;

        Transport(TTransport transport) {
            this.transport = transport;
        }

        public void c() throws TTransportException {
            transport.flush();
        }
    }
}
