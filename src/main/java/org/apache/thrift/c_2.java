package org.apache.thrift;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.d_2;

/**
 * TProcessor under its short name: a processor reads one call from the input protocol and writes
 * the reply. The processors name this a or process on the d_2 protocol; each writes one and the
 * other hands on to it. Called as a libthrift TProcessor, the protocols are wrapped in d_2.
 */
public interface c_2 extends TProcessor {
    default boolean a(d_2 in, d_2 out) throws TException {
        return process(in, out);
    }

    default boolean process(d_2 in, d_2 out) throws TException {
        return a(in, out);
    }

    @Override
    default boolean process(TProtocol in, TProtocol out) throws TException {
        return process(in instanceof d_2 ? (d_2) in : new d_2(in), out instanceof d_2 ? (d_2) out : new d_2(out));
    }
}
