package org.apache.thrift;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.ThriftProtocol;

/**
 * The processors' TProcessor: a processor reads one call from the input protocol and writes the
 * reply. The processors write process on ThriftProtocol; called as a libthrift TProcessor, the
 * protocols are wrapped in ThriftProtocol.
 */
public interface ThriftProcessor extends TProcessor {
    boolean process(ThriftProtocol in, ThriftProtocol out) throws TException;

    @Override
    default boolean process(TProtocol in, TProtocol out) throws TException {
        return process(in instanceof ThriftProtocol ? (ThriftProtocol) in : new ThriftProtocol(in), out instanceof ThriftProtocol ? (ThriftProtocol) out : new ThriftProtocol(out));
    }
}
