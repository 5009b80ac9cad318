// Stand-in for the Amazon Fling SDK's media player service processor (com.amazon.whisperlink.service.
// fling.media, short name c), which no registry serves. Services are reached in process here (the
// "cache" channel hands over the service itself), so no call arrives as a message; one that does is
// answered with an unknown-method error.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.ThriftProtocol;

public class SimplePlayerProcessor<I extends SimplePlayerService> implements org.apache.thrift.ThriftProcessor {
    public final I handler;

    public SimplePlayerProcessor(I handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(ThriftProtocol in, ThriftProtocol out) throws TException {
        TMessage msg = in.readMessageBegin();
        TProtocolUtil.skip(in, TType.STRUCT);
        in.readMessageEnd();
        TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
        out.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
        x.write(out);
        out.writeMessageEnd();
        out.getTransport().flush();
        return true;
    }
}
