package org.apache.thrift.protocol;

import org.apache.thrift.TException;

import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.MapHeader;
import rpc.types.NamedByteIntRecord;
import rpc.types.PlaceholderConfig;

/**
 * The protocol that the structs, processors and clients read and write through: hands each call on
 * to the wrapped libthrift protocol, turning the rpc.types headers into libthrift's TMessage /
 * TStruct / TField / TList / TMap.
 */
public class ThriftProtocol extends TProtocolDecorator {

    public ThriftProtocol(TProtocol protocol) {
        super(protocol);
    }

    public NamedByteIntRecord readMessageHeader() throws TException {
        TMessage message = readMessageBegin();
        return new NamedByteIntRecord(message.name, message.type, message.seqid);
    }

    public ByteShortPair readFieldHeader() throws TException {
        TField field = readFieldBegin();
        return new ByteShortPair(field.name, field.type, field.id);
    }

    public ByteIntPair readListHeader() throws TException {
        TList list = readListBegin();
        return new ByteIntPair(list.elemType, list.size);
    }

    public MapHeader readMapHeader() throws TException {
        TMap map = readMapBegin();
        return new MapHeader(map.keyType, map.valueType, map.size);
    }

    public void writeMessageBegin(NamedByteIntRecord message) throws TException {
        writeMessageBegin(new TMessage(message.name, message.factor, message.value));
    }

    public void writeStructBegin(PlaceholderConfig struct) throws TException {
        writeStructBegin(new TStruct());
    }

    public void writeFieldBegin(ByteShortPair field) throws TException {
        writeFieldBegin(new TField("", field.type, field.size));
    }

    public void writeListBegin(ByteIntPair list) throws TException {
        writeListBegin(new TList(list.type, list.count));
    }

    public void writeMapBegin(MapHeader map) throws TException {
        writeMapBegin(new TMap(map.keyType, map.valueType, map.size));
    }
}
